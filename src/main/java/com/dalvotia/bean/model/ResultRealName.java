/*
 * Adds settable realname and idcard strings to the common code and msg reply; neither value is
 * checked or formatted here.
 */
package com.dalvotia.bean.model;

/**
 * 实名信息
 */
public class ResultRealName extends ResponseBean {
    private String realname;
    private String idcard;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
