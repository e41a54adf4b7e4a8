/*
 * Holds the logged-in account for the process in a lazily created singleton. createNewData copies
 * all fields from a login result, and clear sets them all to null. The phone and real-name status
 * can be changed on their own after login.
 */
package com.dalvotia.bean.model;

/**
 * 当前登录的帐号（内存中）
 */
public class GAccount {
    /**
     * volatile so that the double-checked lock in get publishes a fully built instance.
     */
    private static volatile GAccount instance;

    private String uid;
    private String username;
    private String sessionid;
    private String userphone;
    private String isshiming;
    private String wxheadimgurl;

    public static GAccount get() {
        if (instance == null) {
            synchronized (GAccount.class) {
                if (instance == null) {
                    instance = new GAccount();
                }
            }
        }
        return instance;
    }

    private GAccount() {
    }

    /**
     * Overwrites every field, so nothing from an earlier account remains.
     */
    public void createNewData(ResultLogin result) {
        uid = result.getUid();
        username = result.getUsername();
        sessionid = result.getSessionid();
        userphone = result.getUserphone();
        isshiming = result.getIsshiming();
        wxheadimgurl = result.getWxheadimgurl();
    }

    public void clear() {
        uid = null;
        username = null;
        sessionid = null;
        userphone = null;
        isshiming = null;
        wxheadimgurl = null;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getWxheadimgurl() {
        return wxheadimgurl;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    /**
     * 是否已实名认证
     */
    public boolean isshiming() {
        // Only the exact string "1" counts as verified. null, empty or any other value gives
        // false, so this is false after clear.
        return "1".equals(isshiming);
    }

    public void setIsshiming(String isshiming) {
        this.isshiming = isshiming;
    }
}
