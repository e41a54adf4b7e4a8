/*
 * A full-screen popup that resets a forgotten password by SMS code. The opener calls showReset
 * with the screen it came from. The code button requests an SMS code through
 * ResetPasswordPresenter, whose onCodeVerified callback starts a 60-second ResendTimer on the
 * button. The confirm button validates phone, code and new password before sending a ParamsReset.
 * onVerifySuccess closes the window and reopens login, while the close icon returns to the screen
 * named by fromScreen. close always clears the inputs and stops the countdown, so a reopened
 * window starts fresh.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.ParamsMsgCode;
import com.dalvotia.bean.model.ParamsReset;
import com.dalvotia.api.Config;
import com.dalvotia.mvp.contract.VerifyContract;
import com.dalvotia.presenter.ResetPasswordPresenter;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

/**
 * 重置密码界面
 */
public class ForgetPasswordWindow extends BaseWindow implements VerifyContract.VerifyView {
    /**
     * The phone number typed here is used for both the code request and the reset.
     */
    private EditText usernameEdit;
    /**
     * The SMS code is entered in the view with layout id et_password.
     */
    private EditText codeEdit;
    private EditText newPasswordEdit;
    /**
     * ResendTimer relabels and disables this button while it counts, and restores it in onFinish.
     */
    private TextView codeButton;
    private TextView hintView;

    /**
     * Null whenever no countdown is running. onCodeVerified replaces it and close drops it.
     */
    private ResendTimer timer;
    /**
     * Set only by showReset and read only by the close icon's handler.
     */
    private String fromScreen;

    private WindowListener listener;

    @Override
    public Presenter createPresenter() {
        // The handlers cast the inherited presenter field to ResetPasswordPresenter, so this must
        // return that type.
        return createResetPresenter();
    }

    public ForgetPasswordWindow(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_reset_pwd");
    }

    @Override
    public void initSize(Context ctx, View viewRoot) {
        int width = DisplayUtils.getScreenWidth(ctx);
        int height = DisplayUtils.getScreenHeight(ctx);
        // The popup covers the whole screen, sized when it is built.
        popupWindow = new SdkPopupWindow(viewRoot, width, height);
    }

    @Override
    public void initView(View viewRoot) {
        super.initView(viewRoot);

        TextView titleView = viewRoot.findViewById(getViewId("tv_title"));
        titleView.setText(getStringRes("reset_password"));

        usernameEdit = viewRoot.findViewById(getViewId("et_username"));
        codeEdit = viewRoot.findViewById(getViewId("et_password"));
        newPasswordEdit = viewRoot.findViewById(getViewId("et_new_password"));
        codeButton = viewRoot.findViewById(getViewId("btn_get_code"));
        // This view holds the customer-service hint that showReset fills in.
        hintView = viewRoot.findViewById(getViewId("tv_kefu_msg"));
    }

    @Override
    public void bindEvents(View viewRoot) {
        super.bindEvents(viewRoot);

        viewRoot.findViewById(getViewId("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                // Returns to the screen that opened this one. Any fromScreen value other than
                // "fast_login" or "login" only closes the window.
                if ("fast_login".equals(fromScreen)) {
                    listener.showQuickLogin();
                } else if ("login".equals(fromScreen)) {
                    // The saved flag decides whether the login screen opens in WeChat-account
                    // mode.
                    listener.setCloseButtonVisible(Config.hasWxAccounts);
                }
            }
        });

        // 获取验证码
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = usernameEdit.getText().toString();
                // A code is requested only for a valid phone number, with request type "7".
                if (CommonUtils.isPhoneNumber(phone)) {
                    ParamsMsgCode params = new ParamsMsgCode();
                    params.setPhone(phone);
                    params.setType("7");
                    ((ResetPasswordPresenter) presenter).verifyCode(params);
                } else {
                    showToast("手机号码格式不正确");
                }
            }
        });
        // 确认
        viewRoot.findViewById(getViewId("btn_join_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = usernameEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                // Checks run in order, phone then code then new password, and only the first
                // failure is shown as a toast.
                if (!CommonUtils.isPhoneNumber(phone)) {
                    showToast("手机号码格式不正确");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入短信验证码");
                } else if (TextUtils.isEmpty(newPassword)) {
                    showToast("请输入新密码");
                } else {
                    ParamsReset params = new ParamsReset();
                    params.setPhone(phone);
                    params.setCheckcode(code);
                    params.setPassword(newPassword);
                    // The single new-password entry is sent as both the password and its
                    // confirmation.
                    params.setPassword2(newPassword);
                    ((ResetPasswordPresenter) presenter).resetPassword(params);
                }
            }
        });
    }

    public ResetPasswordPresenter createResetPresenter() {
        return new ResetPasswordPresenter(this);
    }

    @Override
    public void onCodeVerified() {
        // Runs for 60 seconds and ticks once per second. A countdown still running is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new ResendTimer(60000L, 1000L);
        timer.start();
    }

    @Override
    public void onVerifySuccess() {
        // The inputs are cleared here, and close() clears them again, before the login screen is
        // reopened.
        usernameEdit.setText(null);
        codeEdit.setText(null);
        newPasswordEdit.setText(null);
        close();
        // Login is reopened the same way as the close icon's "login" branch, whatever fromScreen
        // holds.
        listener.setCloseButtonVisible(Config.hasWxAccounts);
    }

    public void showReset(String fromScreen) {
        this.fromScreen = fromScreen;

        // The hint is the resource text followed directly by the customer-service text from
        // ConfigManager, with no separator.
        hintView.setText(TextUtils.concat(activity.getResources().getString(getStringRes("reset_password_long_hint")), ConfigManager.getInstance().getKefu()));
        // Calls the base update directly, so whoever opens this window must call showReset to set
        // fromScreen first.
        super.onUpdate();
    }

    @Override
    public void close() {
        // Inputs are cleared on every close, so the window always reopens blank.
        usernameEdit.setText(null);
        codeEdit.setText(null);
        newPasswordEdit.setText(null);
        if (timer != null) {
            // CountDownTimer.cancel does not call onFinish, so onFinish is called by hand to
            // re-enable and relabel the code button before the timer is dropped.
            timer.onFinish();
            timer.cancel();
            timer = null;
        }

        super.close();
    }

    /**
     * Counts down on codeButton. As an inner class it updates the window's button and reads the
     * window's activity resources.
     */
    private class ResendTimer extends CountDownTimer {
        private ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down: 59999 ms left shows "59S".
            int c = (int) (millisUntilFinished / 1000);
            codeButton.setText(TextUtils.concat(String.valueOf(c), "S"));
            // The code button stays disabled for as long as the countdown runs.
            codeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the default label from the get_msg_code string resource. This runs both
            // when the countdown ends and when close calls it by hand.
            codeButton.setText(activity.getResources().getString(getStringRes("get_msg_code")));
            codeButton.setEnabled(true);
        }
    }

    @Override
    public void onLoginStatisticalSent() {
    }

    @Override
    public void onLoginStatisticalFailed() {
    }
}
