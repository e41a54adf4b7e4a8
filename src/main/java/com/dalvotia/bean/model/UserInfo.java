/*
 * Each constructor fills one set of fields and leaves the others null: code alone, username with
 * password, phone with code and type, or wxid with nickname and icon. The no-argument form fills
 * none.
 */
package com.dalvotia.bean.model;

/**
 * 登录、注册的用户信息；只有构造时给出的字段被发送
 */
public class UserInfo {
    private String username;
    private String password;
    private String phone;
    private String code;
    private Integer type;
    private String wxid;
    private String nickname;
    private String icon;

    /**
     * 游客登录
     */
    public UserInfo() {
    }

    /**
     * 微信授权码登录
     */
    public UserInfo(String code) {
        this.code = code;
    }

    /**
     * 帐号密码
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * 手机验证码
     */
    public UserInfo(String phone, String code, int type) {
        this.phone = phone;
        this.code = code;
        // The int is boxed into the Integer field, so type is null exactly when another
        // constructor was used.
        this.type = type;
    }

    /**
     * 已保存的微信帐号
     */
    public UserInfo(String wxId, String nickname, String icon) {
        this.wxid = wxId;
        this.nickname = nickname;
        this.icon = icon;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Both the one-argument constructor and the phone constructor fill code, so what it holds
     * depends on which one built the object.
     */
    public String getCode() {
        return code;
    }
}
