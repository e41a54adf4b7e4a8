package com.dalvotia.sdk;

/**
 * 登出结果回调
 */
public interface OnLogoutListener {
    /**
     * 退出登录的回调
     *
     * @param result 登出结果
     */
    void logoutSuccess(String result);
}
