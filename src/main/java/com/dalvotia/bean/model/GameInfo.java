/*
 * Carries one coopid string; the no-argument constructor leaves it null.
 */
package com.dalvotia.bean.model;

public class GameInfo {
    private String coopid;

    public GameInfo() {}

    public GameInfo(String coopid) {
        this.coopid = coopid;
    }

    public String getCoopid() {
        return coopid;
    }

    public void setCoopid(String coopid) {
        this.coopid = coopid;
    }
}
