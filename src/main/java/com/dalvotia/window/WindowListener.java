/*
 * Navigation contract that windows use to open one another, end the login flow and start or stop
 * the floating service. LoginRealNameWindow and PhoneResetPasswordWindow call showNotice,
 * initWindows, showUserCenter and showFaq only after closing themselves.
 */
package com.dalvotia.window;

import android.content.Context;

/**
 * 窗口之间的跳转，由 GameApi 实现
 */
public interface WindowListener {
    void showQuickLogin();

    void showResetPassword(String fromType);

    void setCloseButtonVisible(boolean isVisible);

    void showPhoneCodeLogin();

    void showRegister(String loginType);

    void showPhoneRegister();

    void showLoginRealName();

    void showNotice();

    void initWindows();

    void showUserCenter();

    void showRealName();

    void showPhoneResetPassword();

    void showChangePassword();

    void showBindPhone();

    void showFaq(String title);

    void showShare(String source);

    void showCommission();

    void showAgreement(String type);

    void showPay();

    void bindFloatingService(Context context);

    void unbindFloatingService(Context context);
}
