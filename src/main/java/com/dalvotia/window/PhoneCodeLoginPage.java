/*
 * Login window that takes a phone number and an SMS code. The get-code button checks the number
 * and asks PhoneLoginPresenter for a code of type "6". onCodeVerified then starts a 60-second
 * countdown that keeps that button disabled. Join sends the phone and code as login data. A
 * successful login sends a login event, and either statistics outcome runs navigateAfterLogin,
 * which stores the phone as a saved account and then picks the real-name, notice or host-callback
 * path. close resets the inputs and stops any countdown.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.api.Config;
import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.ClientInfo;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.GameInfo;
import com.dalvotia.bean.model.LoginResult;
import com.dalvotia.bean.model.MobileInfo;
import com.dalvotia.bean.model.ParamsLogin;
import com.dalvotia.bean.model.ParamsMsgCode;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.bean.model.UserInfo;
import com.dalvotia.mvp.contract.PhoneLoginContract;
import com.dalvotia.presenter.PhoneLoginPresenter;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.AccountDatabase;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

import java.util.Date;

public class PhoneCodeLoginPage extends BaseWindow implements PhoneLoginContract.PhoneLoginView {
    private TextView getCodeButton;
    /**
     * Null when no countdown is running. onCodeVerified replaces it and close clears it.
     */
    private CodeTimer codeTimer;
    private WindowListener listener;
    private EditText phoneInput;
    private EditText codeInput;

    /**
     * Returns a PhoneLoginPresenter, which every cast of presenter in this class depends on.
     */
    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public PhoneCodeLoginPage(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_msg_login");
    }

    @Override
    public void initSize(Context context, View view) {
        this.popupWindow = new SdkPopupWindow(view, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ((TextView) view.findViewById(getViewId("tv_title"))).setText(getStringRes("message_code_login"));
        // In this layout et_username holds the phone number and et_password holds the SMS code.
        this.phoneInput = view.findViewById(getViewId("et_username"));
        this.codeInput = view.findViewById(getViewId("et_password"));
        this.getCodeButton = view.findViewById(getViewId("btn_get_code"));
    }

    @Override
    public void bindEvents(View view) {
        super.bindEvents(view);
        view.findViewById(getViewId("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Closing returns the user to the default register page.
                listener.showRegister(Config.defaultPage);
            }
        });
        view.findViewById(getViewId("btn_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showRegister("msglogin");
            }
        });
        this.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                // Only a number that passes the phone check reaches the presenter; anything else
                // gets a toast and sends no request.
                if (CommonUtils.isPhoneNumber(phone)) {
                    ParamsMsgCode paramsMsgCode = new ParamsMsgCode();
                    paramsMsgCode.setPhone(phone);
                    paramsMsgCode.setType("6");
                    ((PhoneLoginPresenter) presenter).verifyCode(paramsMsgCode);
                    return;
                }
                showToast("手机号码格式不正确");
            }
        });
        view.findViewById(getViewId("btn_join_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                // The number is checked first, then the code. Apart from being non-empty, the
                // code's format is left to the server.
                if (!CommonUtils.isPhoneNumber(phone)) {
                    showToast("手机号码格式不正确");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请填写短信验证码");
                } else {
                    ParamsLogin paramsLogin = new ParamsLogin();
                    paramsLogin.setClientInfo(ClientInfo.get());
                    paramsLogin.setGameInfo(new GameInfo("1"));
                    // This is the same three-argument UserInfo form PhoneRegisterPage uses for
                    // phone and code.
                    paramsLogin.setUserInfo(new UserInfo(phone, code, 0));
                    paramsLogin.setMobileInfo(MobileInfo.get());
                    ((PhoneLoginPresenter) presenter).phoneLogin(paramsLogin);
                }
            }
        });
    }

    public PhoneLoginPresenter newPresenter() {
        return new PhoneLoginPresenter(this);
    }

    @Override
    public void onCodeVerified() {
        showToast("已发送");
        // A running countdown is cancelled first so two timers never drive the button at once. For
        // example, asking for a second code restarts the count from 60.
        if (this.codeTimer != null) {
            this.codeTimer.cancel();
        }
        this.codeTimer = new CodeTimer(60000L, 1000L);
        this.codeTimer.start();
    }

    @Override
    public void onPhoneLoginSuccess(ResultLogin resultLogin) {
        ((PhoneLoginPresenter) this.presenter).sendLoginStatistical(((PhoneLoginPresenter) this.presenter).buildLoginEvent(resultLogin));
    }

    @Override
    public void onPhoneLoginFailed(String msg) {
        showToast(msg);
    }

    @Override
    public void onLoginStatisticalSent() {
        navigateAfterLogin();
    }

    @Override
    public void onLoginStatisticalFailed() {
        navigateAfterLogin();
    }

    private void navigateAfterLogin() {
        // Code logins keep no password, only a marker
        ContentValues contentValues = new ContentValues();
        // The saved name is the phone GAccount holds, not the text in the input field.
        contentValues.put("name", GAccount.get().getUserphone());
        contentValues.put("pwd", "###NO_PWD###");
        contentValues.put("date", String.valueOf(new Date().getTime()));
        new AccountDatabase(this.context).save("account", contentValues);
        close();
        // Same choice as PasswordLoginPage with the operands swapped: a verified account, or one
        // where verification is not required, gets the notice or the direct host report; any other
        // account gets the real-name page.
        if (!ConfigManager.getInstance().isRealNameRequired() || GAccount.get().isshiming()) {
            if (ConfigManager.getInstance().isAnnouncementEnabled()) {
                this.listener.showNotice();
            } else {
                if (SdkCallbacks.getInstance().getLoginListener() != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setUid(GAccount.get().getUid());
                    SdkCallbacks.getInstance().getLoginListener().loginSuccess(loginResult);
                }
                this.listener.initWindows();
            }
        } else {
            this.listener.showLoginRealName();
        }
    }

    @Override
    public void close() {
        this.phoneInput.setText(null);
        this.codeInput.setText(null);
        if (this.codeTimer != null) {
            // onFinish is called directly to restore the button's label and enable it, because
            // cancel alone would leave the countdown text and the disabled state in place.
            this.codeTimer.onFinish();
            this.codeTimer.cancel();
            this.codeTimer = null;
        }
        super.close();
    }

    /**
     * Countdown for the get-code button. Each tick shows the whole seconds left and disables the
     * button; onFinish restores the label and enables it again.
     */
    private class CodeTimer extends CountDownTimer {
        private CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so for example 42500 ms left shows as "42S".
            getCodeButton.setText(TextUtils.concat(String.valueOf((int) (millisUntilFinished / 1000)), "S"));
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // getStringRes gives a resource id, which is resolved to text through the context's
            // resources.
            getCodeButton.setText(context.getResources().getString(getStringRes("get_msg_code")));
            getCodeButton.setEnabled(true);
        }
    }
}
