/*
 * Adds a single type string to the ParamsBase request fields, set only through setType.
 */
package com.dalvotia.bean.model;

/**
 * 分享、分销信息
 */
public class ParamsShare extends ParamsBase {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
