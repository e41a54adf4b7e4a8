/*
 * Holds a login or registration reply. The presenters check its code for 1, store it through
 * GAccount.get().createNewData on login, and read getUid and getUsername for the trackers. Every
 * field is a string, flags such as isnew and isshiming included.
 */
package com.dalvotia.bean.model;

/**
 * 登录、注册结果
 */
public class ResultLogin extends ResponseBean {
    private String uid;
    private String username;
    private String password;
    private String sessionid;
    private String userphone;
    private String isshiming;
    private String openid;
    private String unionid;
    private String remark;
    private String isnew;
    private String wxheadimgurl;

    /**
     * 是否新用户
     */
    public boolean isNew() {
        // Only the exact text "1" counts as new: "0", "true", " 1" and null all give false, and
        // the literal on the left keeps a null value from throwing.
        return "1".equals(isnew);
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getIsshiming() {
        return isshiming;
    }

    public void setIsshiming(String isshiming) {
        this.isshiming = isshiming;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Raw flag text; wxOauthLogin compares it with "1" itself, the same test that isNew makes.
     */
    public String getIsnew() {
        return isnew;
    }

    public String getWxheadimgurl() {
        return wxheadimgurl;
    }
}
