/*
 * Login result handed back to the game, holding only the uid; toString prints it as
 * LoginResult{uid=...}.
 */
package com.dalvotia.bean.model;

/**
 * 返回给游戏的登录结果
 */
public class LoginResult {
    private String uid;

    @Override
    public String toString() {
        return "LoginResult{uid=" + uid + "}";
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
