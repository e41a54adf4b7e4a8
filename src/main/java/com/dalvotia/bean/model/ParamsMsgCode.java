package com.dalvotia.bean.model;

/**
 * 获取短信验证码
 */
public class ParamsMsgCode extends ParamsBase {
    private String productId;
    private String phone;
    private String type;
    private String sessionid;
    private String username;
    private String bindtype;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBindtype(String bindtype) {
        this.bindtype = bindtype;
    }
}
