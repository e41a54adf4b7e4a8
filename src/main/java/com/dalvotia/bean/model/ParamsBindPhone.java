/*
 * Request to bind or unbind a phone, adding the number, the SMS code, an int bindtype and a type
 * string to the base fields.
 */
package com.dalvotia.bean.model;

/**
 * 绑定/解绑手机 (bindtype 1 绑定, 2 解绑)
 */
public class ParamsBindPhone extends ParamsBase {
    private String phone;
    private String code;
    /**
     * Being an int, bindtype is 0 when never set, which is neither 1 nor 2.
     */
    private int bindtype;
    private String type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setBindtype(int bindtype) {
        this.bindtype = bindtype;
    }

    public void setType(String type) {
        this.type = type;
    }
}
