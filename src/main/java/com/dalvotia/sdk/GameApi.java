/*
 * GameApi is the single hub that owns every SDK window and is the WindowListener they all share,
 * so one window opens the next by calling back into it. attachActivity must run first: it stores
 * the host activity and builds the login-side windows that login, checkFirstInit, submitRoleInfo
 * and submitEvent depend on. The user-center windows are built only in initWindows, which a window
 * calls once login has finished, and that call also starts the floating ball. A pay window is made
 * for each order, and the real-name and notice windows are made on their first use. The floating
 * service connection hands this instance back to the bound service as its listener.
 */
package com.dalvotia.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalvotia.api.Config;
import com.dalvotia.bean.model.OrderParams;
import com.dalvotia.bean.model.RoleParams;
import com.dalvotia.util.PrefsUtils;
import com.dalvotia.widget.FloatingServiceManager;
import com.dalvotia.widget.HTGFloatingService;
import com.dalvotia.window.BindPhoneWindow;
import com.dalvotia.window.CommissionWindow;
import com.dalvotia.window.FaqWindow;
import com.dalvotia.window.NoticePage;
import com.dalvotia.window.PasswordLoginPage;
import com.dalvotia.window.PayWindow;
import com.dalvotia.window.PhoneCodeLoginPage;
import com.dalvotia.window.PhoneRegisterPage;
import com.dalvotia.window.QuickLoginWindow;
import com.dalvotia.window.RealNameWindow;
import com.dalvotia.window.LoginRealNameWindow;
import com.dalvotia.window.RegisterPage;
import com.dalvotia.window.ChangePasswordWindow;
import com.dalvotia.window.PhoneResetPasswordWindow;
import com.dalvotia.window.ForgetPasswordWindow;
import com.dalvotia.window.ShareWindow;
import com.dalvotia.window.UserCenterWindow;
import com.dalvotia.window.AgreementPage;
import com.dalvotia.window.WindowListener;

import java.util.Map;

@SuppressWarnings("all")
public final class GameApi implements WindowListener {
    /**
     * volatile, so a thread that reads a non-null value through the unlocked check in getInstance
     * sees a fully constructed object.
     */
    private static volatile GameApi instance;

    protected static GameApi getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (GameApi.class) {
                if (instance == null) {
                    instance = new GameApi();
                }
            }
        }
        return instance;
    }

    private GameApi() {
    }

    // ==================================
    // 基础SDK代码
    // ==================================

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each call replaces all login-side windows with new ones bound to the given activity, and the
     * windows built for an earlier activity are dropped. The user-center windows are not rebuilt
     * here; they keep their activity until initWindows runs again.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        quickLoginWindow = new QuickLoginWindow(activity, this);
        passwordLoginPage = new PasswordLoginPage(activity, this);
        phoneCodeLoginPage = new PhoneCodeLoginPage(activity, this);
        registerPage = new RegisterPage(activity, this);
        phoneRegisterPage = new PhoneRegisterPage(activity, this);
        forgetPasswordWindow = new ForgetPasswordWindow(activity, this);
        agreementPage = new AgreementPage(activity, this);
    }

    // ==================================
    // SDK核心功能，对接服务器接口
    // ==================================

    /**
     * 快速登录
     */
    private QuickLoginWindow quickLoginWindow;
    private PasswordLoginPage passwordLoginPage;
    private PhoneCodeLoginPage phoneCodeLoginPage;
    private RegisterPage registerPage;
    private PhoneRegisterPage phoneRegisterPage;
    private ForgetPasswordWindow forgetPasswordWindow;
    private LoginRealNameWindow loginRealNameWindow;
    private NoticePage noticePage;

    /**
     * When isLoggedOut is false, it reads three saved values from the Config.sdkName preferences.
     * The account logs in silently only if all three are non-empty. For example, a saved username
     * and open id with no union id still shows the quick login window. When isLoggedOut is true,
     * the saved values are ignored.
     */
    public void login(boolean isLoggedOut) {
        if (!isLoggedOut) {
            String wxUsername = PrefsUtils.getString(activity, Config.sdkName, Config.wxUsernameKey, null);
            String wxOpenId = PrefsUtils.getString(activity, Config.sdkName, Config.wxOpenIdKey, null);
            String wxUnionId = PrefsUtils.getString(activity, Config.sdkName, Config.wxUnionIdKey, null);
            if (!TextUtils.isEmpty(wxUsername) && !TextUtils.isEmpty(wxOpenId) && !TextUtils.isEmpty(wxUnionId)) {
                quickLoginWindow.loginWithAccount(wxUsername, wxOpenId, wxUnionId);
            } else {
                quickLoginWindow.show();
            }
        } else {
            quickLoginWindow.show();
        }
    }

    /**
     * userCenterWindow is assigned only in initWindows, so this delegation depends on that method
     * having run.
     */
    public void logout(OnLogoutListener listener) {
        userCenterWindow.logout(listener);
    }

    /**
     * 支付
     */
    private PayWindow payWindow;

    /**
     * A new PayWindow is made for every order. The field keeps only the latest one, so
     * checkPayOrder and showPay always act on the most recent order.
     */
    public void pay(OrderParams payParams) {
        payWindow = new PayWindow(getActivity(), this);
        payWindow.showOrder(payParams);
    }

    @Override
    public void showQuickLogin() {
        quickLoginWindow.show();
    }

    @Override
    public void showResetPassword(String fromType) {
        forgetPasswordWindow.showReset(fromType);
    }

    @Override
    public void setCloseButtonVisible(boolean isVisible) {
        passwordLoginPage.setCloseButtonVisible(isVisible);
    }

    @Override
    public void showPhoneCodeLogin() {
        phoneCodeLoginPage.show();
    }

    @Override
    public void showRegister(String loginType) {
        registerPage.showWithLoginType(loginType);
    }

    @Override
    public void showPhoneRegister() {
        phoneRegisterPage.show();
    }

    @Override
    public void showLoginRealName() {
        // Created on first request and reused after that. It keeps the activity that was current
        // at that moment.
        if (loginRealNameWindow == null) {
            loginRealNameWindow = new LoginRealNameWindow(activity, this);
        }
        loginRealNameWindow.show();
    }

    @Override
    public void showNotice() {
        if (noticePage == null) {
            noticePage = new NoticePage(activity, this);
        }
        noticePage.show();
    }

    /**
     * Called back by a login window once login completes. Every call builds a fresh set of
     * user-center windows for the current activity, replacing the earlier set, and then asks for
     * the floating ball.
     */
    @Override
    public void initWindows() {
        userCenterWindow = new UserCenterWindow(activity, this);
        realNameWindow = new RealNameWindow(activity, this);
        phoneResetPasswordWindow = new PhoneResetPasswordWindow(activity, this);
        changePasswordWindow = new ChangePasswordWindow(activity, this);
        bindPhoneWindow = new BindPhoneWindow(activity, this);
        faqWindow = new FaqWindow(activity, this);
        shareWindow = new ShareWindow(activity, this);
        commissionWindow = new CommissionWindow(activity, this);


        initFloatingBall();
    }

    // ==================================
    // 用户中心
    // ==================================

    private UserCenterWindow userCenterWindow;
    private RealNameWindow realNameWindow;
    private PhoneResetPasswordWindow phoneResetPasswordWindow;
    private ChangePasswordWindow changePasswordWindow;
    private BindPhoneWindow bindPhoneWindow;
    private FaqWindow faqWindow;
    private ShareWindow shareWindow;
    private CommissionWindow commissionWindow;
    private AgreementPage agreementPage;

    @Override
    public void showUserCenter() {
        userCenterWindow.show();
    }

    @Override
    public void showRealName() {
        realNameWindow.show();
    }

    @Override
    public void showPhoneResetPassword() {
        phoneResetPasswordWindow.show();
    }

    @Override
    public void showChangePassword() {
        changePasswordWindow.show();
    }

    @Override
    public void showBindPhone() {
        bindPhoneWindow.show();
    }

    @Override
    public void showFaq(String title) {
        faqWindow.showFaq(title);
    }

    @Override
    public void showShare(String source) {
        shareWindow.showFrom(source);
    }

    @Override
    public void showCommission() {
        commissionWindow.show();
    }

    @Override
    public void showAgreement(String type) {
        agreementPage.showAgreement(type);
    }

    @Override
    public void showPay() {
        // payWindow is assigned only by pay(), so this shows the window of the latest order placed
        // through it.
        payWindow.show();
    }

    public void checkFirstInit() {
        quickLoginWindow.checkFirstInit();
    }

    public void checkPayOrder() {
        // The null check is needed because HTGameSDK.onResume calls this on every resume,
        // including before any pay() call.
        if (payWindow != null) {
            payWindow.checkOrder();
        }
    }

    public void submitRoleInfo(RoleParams roleParams) {
        quickLoginWindow.submitRoleInfo(roleParams);
    }

    // ==================================
    // 浮动窗口
    // ==================================

    /**
     * 浮动窗口
     */
    @Override
    public void bindFloatingService(Context context) {
        FloatingServiceManager.getInstance().bind(context, floatingServiceConnection);
    }

    @Override
    public void unbindFloatingService(Context context) {
        FloatingServiceManager.getInstance().unbind(context, floatingServiceConnection);
    }

    private ServiceConnection floatingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The cast only works when the service returns an HTGFloatingService.LocalBinder from
            // the same process. The activity and this listener are passed to it so the floating
            // ball can open SDK windows.
            HTGFloatingService.LocalBinder binder = (HTGFloatingService.LocalBinder) service;
            HTGFloatingService floatingService = binder.getService();
            floatingService.setWindowListener(activity, GameApi.this);
        }

        // Nothing is cleared on disconnect, so the service keeps the listener it was given.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // ==================================
    // 统计
    // ==================================
    public void submitEvent(String eventName, Map<String, Object> parameter) {
        // Custom events go through the quick login window, the same object that submits role info.
        quickLoginWindow.sendEvent(eventName, parameter);
    }

    // ==================================
    // 其他
    // ==================================

    private void initFloatingBall() {
        // The preference defaults to true, so the ball is enabled and bound unless
        // disableFloatingBall stored false. The manager is enabled before bind is called.
        if (PrefsUtils.getBoolean(activity, "xml_settings", "ask_floating", true)) {
            FloatingServiceManager.getInstance().setEnabled(true);
            bindFloatingService(activity);
        }
    }
}
