package com.dalvotia.bean.model;

/**
 * 重置、修改密码
 */
public class ParamsReset extends ParamsBase {
    private String productId;
    private String sessionid;
    private String uid;
    private String username;
    private String phone;
    private String checkcode;
    private String password;
    private String oldpassword;
    private String password2;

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

    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }
}
