/*
 * A full-screen popup for username and password registration. The join button checks the inputs,
 * builds a ParamsLogin and passes it to AccountLoginPresenter. On success it sends register
 * statistics, screenshots the popup, stores the username locally and logs in with the credentials
 * the server returned. Once the login statistics are either sent or failed, finishLogin closes the
 * page and routes the user on. The close button goes back to whichever page loginType names.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.api.Config;
import com.dalvotia.api.DeviceInfo;
import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.ClientInfo;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.GameInfo;
import com.dalvotia.bean.model.HtInfo;
import com.dalvotia.bean.model.LoginResult;
import com.dalvotia.bean.model.MobileInfo;
import com.dalvotia.bean.model.ParamsLogin;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.bean.model.UserInfo;
import com.dalvotia.mvp.contract.AccountLoginContract;
import com.dalvotia.presenter.AccountLoginPresenter;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.AccountDatabase;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.util.ScreenshotUtils;
import com.dalvotia.widget.SdkPopupWindow;

import java.util.Date;

/**
 * 注册页
 */
public class RegisterPage extends BaseWindow implements AccountLoginContract.AccountLoginView {

    private EditText usernameInput;
    private EditText passwordInput;
    private WindowListener navigator;
    /**
     * Starts as Config.defaultPage. showWithLoginType only replaces it with a non-empty value, so
     * a blank argument keeps the earlier type.
     */
    private String loginType = Config.defaultPage;

    @Override
    public Presenter createPresenter() {
        // presenter is cast to AccountLoginPresenter throughout this class, so this must keep
        // returning that type.
        return newPresenter();
    }

    public RegisterPage(Activity activity, WindowListener listener) {
        super(activity, listener);
        navigator = listener;
    }

    @Override
    public int getLayoutId() {
        // The phone-login layout is reused here, and initView replaces its title with the register
        // text.
        return getLayoutRes("htsdk_win_phone_login");
    }

    //======其他=========
    /**
     * 显示
     */
    public void showWithLoginType(String loginType) {
        if (!TextUtils.isEmpty(loginType)) {
            this.loginType = loginType;
        }

        // Every time the page is shown, the username is filled with a suggested name and the
        // password is cleared.
        usernameInput.setText(DeviceInfo.suggestUsername());
        passwordInput.setText(null);

        super.show();
    }

    @Override
    public void initSize(Context context, View contentView) {
        // The popup covers the full screen width and height.
        popupWindow = new SdkPopupWindow(contentView,
                DisplayUtils.getScreenWidth(context),
                DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        TextView title = root.findViewById(getViewId("tv_title"));
        title.setText(getStringRes("register_name"));

        usernameInput = root.findViewById(getViewId("et_username"));
        passwordInput = root.findViewById(getViewId("et_password"));
    }

    @Override
    public void bindEvents(View root) {
        super.bindEvents(root);
        //关闭按钮
        root.findViewById(getViewId("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // "msglogin" goes back to phone-code login and "phonelogin" goes to phone
                // registration. Any other value, including "login", opens no page and only sets
                // the password page's close button from Config.hasWxAccounts.
                switch (loginType){
                    case "msglogin":
                        navigator.showPhoneCodeLogin();
                        break;
                    case "phonelogin":
                        navigator.showPhoneRegister();
                        break;
                    case "login":
                    default:
                        navigator.setCloseButtonVisible(Config.hasWxAccounts);
                }
            }
        });
        //使用手机号注册
        root.findViewById(getViewId("btn_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                navigator.showPhoneRegister();
            }
        });
        //注册并登录
        root.findViewById(getViewId("btn_join_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The username is checked before the password, so only the first empty field is
                // reported.
                if (TextUtils.isEmpty(username)) {
                    showMessage("请填写账号");
                } else if (TextUtils.isEmpty(password)) {
                    showMessage("请填写密码");
                } else {
                    //注册
                    ParamsLogin registerParams = new ParamsLogin();
                    registerParams.setClientInfo(ClientInfo.get());
                    registerParams.setGameInfo(new GameInfo("1"));
                    registerParams.setUserInfo(new UserInfo(username, password));
                    registerParams.setHtInfo(HtInfo.get());
                    registerParams.setMobileInfo(MobileInfo.get());

                    ((AccountLoginPresenter) presenter).register(registerParams);
                }
            }
        });
        //用户协议
        root.findViewById(getViewId("btn_protocol")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                navigator.showAgreement("login");
            }
        });
    }

    @Override
    public void close() {
        super.close();
    }

    //========= AccountLoginView =========
    public AccountLoginPresenter newPresenter() {
        return new AccountLoginPresenter(this);
    }

    @Override
    public void onAccountRegisterSuccess(ResultLogin resultLogin) {
        //注册并登录
        AccountLoginPresenter accountPresenter = (AccountLoginPresenter) presenter;
        // The register event is sent before the screenshot and the login, and it does not wait for
        // a result.
        accountPresenter.sendStatisticalQuietly(accountPresenter.buildRegisterEvent(resultLogin));
        // Any Throwable from capturing or saving is only logged, so a screenshot failure never
        // stops the login that follows. The message is shown only when the save returns true.
        try {
            Bitmap screenShot = ScreenshotUtils.captureWindow(activity, popupWindow);
            if (ScreenshotUtils.saveScreenshot(activity, screenShot)) {
                showMessage("已截屏并保存");
            }
        }catch (Throwable e){
            Log.i("Screenshot", "registerSuccess: ");
        }
        //将用户名保存到数据库中，密码不落地
        ContentValues values = new ContentValues();
        values.put("name",resultLogin.getUsername());
        values.put("pwd","###NO_PWD###");
        // The date is stored as epoch milliseconds written as a string.
        values.put("date",String.valueOf(new Date().getTime()));
        AccountDatabase db = new AccountDatabase(activity);
        db.save("account",values);

        ParamsLogin loginParams = new ParamsLogin();
        loginParams.setClientInfo(ClientInfo.get());
        loginParams.setGameInfo(new GameInfo("1"));
        // The login uses the username and password from the server's result, not the text typed
        // into the fields.
        loginParams.setUserInfo(new UserInfo(resultLogin.getUsername(), resultLogin.getPassword()));
        loginParams.setMobileInfo(MobileInfo.get());

        accountPresenter.login(loginParams);
    }

    @Override
    public void onAccountLoginSuccess(ResultLogin resultLogin) {
        AccountLoginPresenter accountPresenter = (AccountLoginPresenter) presenter;
        // A sent or a failed statistic both lead to finishLogin, so the outcome of the statistics
        // never blocks login.
        accountPresenter.sendLoginStatistical(accountPresenter.buildLoginEvent(resultLogin));
    }

    @Override
    public void onAccountLoginFailed(String msg) {
        showMessage(msg);
    }

    //======加载中==========
    @Override
    public void onLoginStatisticalSent() {
        finishLogin();
    }

    @Override
    public void onLoginStatisticalFailed() {
        finishLogin();
    }

    /**
     * If real-name is required and the account is not verified, the real-name window opens.
     * Otherwise an enabled announcement opens the notice page. Only when neither applies does this
     * page report success with the uid to a stored listener, if there is one, and call
     * initWindows.
     */
    private void finishLogin() {
        close();

        if (ConfigManager.getInstance().isRealNameRequired()
                && !GAccount.get().isshiming()) {
            navigator.showLoginRealName();
        } else {
            if (ConfigManager.getInstance().isAnnouncementEnabled()) {
                navigator.showNotice();
            } else {
                if (SdkCallbacks.getInstance().getLoginListener() != null) {
                    LoginResult result = new LoginResult();
                    result.setUid(GAccount.get().getUid());
                    SdkCallbacks.getInstance().getLoginListener().loginSuccess(result);
                }
                navigator.initWindows();
            }
        }
    }
}
