/*
 * Full-screen window that resets the password of the logged-in account using an SMS code. The
 * get-code button asks ResetPasswordPresenter for a code, and its onCodeVerified reply starts a
 * CodeTimer that locks the button for a minute. Submit checks the inputs and sends a ParamsReset
 * through resetPassword; onVerifySuccess closes the window and returns to the user centre. Every
 * exit passes through close, which clears the inputs and ends the countdown, so the window reopens
 * in a clean state.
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
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsMsgCode;
import com.dalvotia.bean.model.ParamsReset;
import com.dalvotia.mvp.contract.VerifyContract;
import com.dalvotia.presenter.ResetPasswordPresenter;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

/**
 * Full-screen window that resets the logged-in account's password with an SMS code. The phone
 * number always comes from GAccount and is never typed in by the user.
 */
public class PhoneResetPasswordWindow extends BaseWindow implements VerifyContract.VerifyView {

    /**
     * Used to open the user centre or the FAQ after this window closes.
     */
    private WindowListener listener;
    /**
     * Null whenever no countdown is active: onCodeVerified replaces it and close ends it and sets
     * it back to null.
     */
    private CodeTimer codeTimer;
    private TextView phoneText;
    private EditText codeInput;
    /**
     * Held as a field because CodeTimer changes its label and enabled state on every tick.
     */
    private TextView getCodeButton;
    private EditText passwordInput;

    @Override
    public Presenter createPresenter() {
        return createResetPresenter();
    }

    public PhoneResetPasswordWindow(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_center_reset_pwd_phone");
    }

    @Override
    public void initSize(Context context, View view) {
        // The popup covers the whole screen. Its size comes from the display width and height when
        // it is created.
        popupWindow = new SdkPopupWindow(view, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        TextView title = rootView.findViewById(getViewId("tv_title"));
        title.setText(getStringRes("change_password"));

        // Unlike the navigation button, this one only closes the window and opens no other screen.
        rootView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // This field only shows the masked phone. The view id is the one the layout uses.
        phoneText = rootView.findViewById(getViewId("et_username"));

        codeInput = rootView.findViewById(getViewId("et_msgcode"));
        passwordInput = rootView.findViewById(getViewId("et_password"));

        getCodeButton = rootView.findViewById(getViewId("btn_get_code"));
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Refreshed on every update so a newly bound phone appears. The masked text is for display
        // only and is never sent.
        phoneText.setText(DisplayUtils.maskPhone(GAccount.get().getUserphone()));
    }

    @Override
    public void bindEvents(View rootView) {
        super.bindEvents(rootView);

        rootView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close runs first, so the inputs and the countdown are reset before the user
                // centre appears.
                close();
                listener.showUserCenter();
            }
        });

        rootView.findViewById(getViewId("btn_cant_receive")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // The FAQ screen is opened with "resetpwd" as its title argument.
                listener.showFaq("resetpwd");
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read again at click time so the check uses the current account. If
                // the format check fails, no request is sent and only a toast shows.
                String userphone = GAccount.get().getUserphone();
                if (CommonUtils.isPhoneNumber(userphone)) {
                    ParamsMsgCode msgCode = new ParamsMsgCode();
                    msgCode.setPhone(userphone);
                    msgCode.setType("7");

                    // This cast holds because createPresenter always returns a
                    // ResetPasswordPresenter.
                    ResetPasswordPresenter presenter = (ResetPasswordPresenter) PhoneResetPasswordWindow.this.presenter;
                    presenter.verifyCode(msgCode);
                } else {
                    showToast("手机号码格式不正确");
                }
            }
        });

        // The phone comes from GAccount again at submit time; nothing the user can edit supplies
        // it.
        rootView.findViewById(getViewId("btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = GAccount.get().getUserphone();
                String code = codeInput.getText().toString();
                String password = passwordInput.getText().toString();

                // Checks run in order and stop at the first failure, so one tap shows at most one
                // toast.
                if (!CommonUtils.isPhoneNumber(phone)) {
                    showToast("手机号码格式不正确");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入短信验证码");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入新密码");
                } else {
                    ParamsReset paramsReset = new ParamsReset();
                    paramsReset.setPhone(phone);
                    paramsReset.setCheckcode(code);
                    paramsReset.setPassword(password);
                    // Both fields get the same value because there is only one password input.
                    paramsReset.setPassword2(password);

                    ResetPasswordPresenter presenter = (ResetPasswordPresenter) PhoneResetPasswordWindow.this.presenter;
                    presenter.resetPassword(paramsReset);
                }
            }
        });
    }

    public ResetPasswordPresenter createResetPresenter() {
        return new ResetPasswordPresenter(this);
    }

    @Override
    public void onLoginStatisticalSent() {
    }

    @Override
    public void onLoginStatisticalFailed() {
    }

    @Override
    public void onCodeVerified() {
        // The countdown starts only after the code request succeeds. It runs 60 000 ms with a tick
        // every 1 000 ms. A countdown still running is cancelled first.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CodeTimer(60 * 1000, 1000);
        codeTimer.start();
    }

    @Override
    public void onVerifySuccess() {
        // close runs before the user centre opens, so the inputs are cleared and any countdown is
        // stopped first.
        close();
        listener.showUserCenter();
    }

    @Override
    public void close() {
        // Inputs are cleared so the next opening of this window starts empty.
        codeInput.setText(null);
        passwordInput.setText(null);

        if (codeTimer != null) {
            // cancel() does not call onFinish. Calling onFinish first restores the button's label
            // and enabled state before the timer is dropped.
            codeTimer.onFinish();
            codeTimer.cancel();
            codeTimer = null;
        }
        // The base close runs last, after this window's own fields have been reset.
        super.close();
    }

    /**
     * Locks the get-code button while the countdown runs and unlocks it at the end.
     */
    private class CodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        private CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42 750 ms left shows as "42S".
            int time = (int) (millisUntilFinished / 1000);
            getCodeButton.setText(TextUtils.concat(String.valueOf(time), "S"));
            // The button is disabled on every tick, so no new code can be requested until onFinish
            // enables it again.
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // The label is read from the string resource get_msg_code through the base window's
            // context.
            getCodeButton.setText(context.getResources().getString(getStringRes("get_msg_code")));
            getCodeButton.setEnabled(true);
        }
    }
}
