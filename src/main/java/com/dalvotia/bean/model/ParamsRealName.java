/*
 * Real-name verification request, adding the name, ID card number and a type string to the base
 * fields.
 */
package com.dalvotia.bean.model;

/**
 * 实名认证
 */
public class ParamsRealName extends ParamsBase {
    private String realname;
    private String idcard;
    private String type;

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setType(String type) {
        this.type = type;
    }
}
