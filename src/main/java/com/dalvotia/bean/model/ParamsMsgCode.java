/*
 * SMS code request carrying phone, type and bindtype. Here bindtype is a string, unlike in
 * ParamsBindPhone, so it stays null if never set.
 */
package com.dalvotia.bean.model;

/**
 * 获取短信验证码
 */
public class ParamsMsgCode extends ParamsBase {
    private String phone;
    private String type;
    private String bindtype;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBindtype(String bindtype) {
        this.bindtype = bindtype;
    }
}
