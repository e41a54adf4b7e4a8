package com.dalvotia.bean.model;

/**
 * 实名认证
 */
public class ParamsRealName extends ParamsBase {
    private String realname;
    private String idcard;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
