package com.dalvotia.bean.model;

/**
 * 注销
 */
public class ParamsLogout extends ParamsBase {
    private String productId;
    private String sessionid;
    private String username;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
