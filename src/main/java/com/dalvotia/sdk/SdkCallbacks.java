/*
 * A singleton that holds the latest login and pay listeners, so windows can report results without
 * a direct reference to the game's code. Each setter overwrites the last value, so only the most
 * recent listener of each kind is called, and a getter returns null until its setter has run.
 */
package com.dalvotia.sdk;

/**
 * SDK接口回调管理
 */
public class SdkCallbacks {
    private static volatile SdkCallbacks instance;

    public static SdkCallbacks getInstance() {
        if (instance == null) {
            synchronized (SdkCallbacks.class) {
                if (instance == null) {
                    instance = new SdkCallbacks();
                }
            }
        }
        return instance;
    }

    private SdkCallbacks() {
    }

    // 登录接口Listener
    private OnLoginListener loginListener;

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    // 支付接口Listener
    private OnOrderPayListener payListener;

    public OnOrderPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(OnOrderPayListener listener) {
        this.payListener = listener;
    }
}
