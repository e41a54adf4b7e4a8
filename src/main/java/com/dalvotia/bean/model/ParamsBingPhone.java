package com.dalvotia.bean.model;

/**
 * 绑定/解绑手机 (bindtype 1 绑定, 2 解绑)
 */
public class ParamsBingPhone extends ParamsBase {
    private String productId;
    private String sessionid;
    private String uid;
    private String username;
    private String phone;
    private String code;
    private int bindtype;
    private String type;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setBindtype(int bindtype) {
        this.bindtype = bindtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
