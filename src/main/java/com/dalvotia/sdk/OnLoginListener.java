package com.dalvotia.sdk;

import com.dalvotia.bean.model.LoginResult;

/**
 * 登录结果回调
 */
public interface OnLoginListener extends OnLogoutListener {
    /**
     * 登录成功的回调
     *
     * @param result 登录结果
     */
    void loginSuccess(LoginResult result);

    /**
     * 登录失败
     *
     * @param result 登录结果
     */
    void loginFailure(String result);
}
