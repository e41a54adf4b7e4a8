/*
 * Full-screen popup that binds a phone number to the current account, or unbinds it when the
 * account already has one. show switches the title, button text and phone field between the two
 * modes based on the phone stored in GAccount. The get-code button sends an SMS-code request
 * through BindPhonePresenter, and onCodeVerified then starts a 60-second countdown that disables
 * that button. Submit checks the phone and code and calls bindPhone; onBindSuccess flips the
 * stored phone and returns to the user center. close clears the inputs and stops the countdown, so
 * each opening starts fresh.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.api.DeviceInfo;
import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsBindPhone;
import com.dalvotia.bean.model.ParamsMsgCode;
import com.dalvotia.mvp.contract.BindPhoneContract;
import com.dalvotia.presenter.BindPhonePresenter;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

public class BindPhoneWindow extends BaseWindow implements BindPhoneContract.BindPhoneView
{

    @Override
    public Presenter createPresenter()
    {
        return createBindPhonePresenter();
    }

    private EditText phoneInput;
    private EditText codeInput;
    private TextView titleText;
    private TextView submitButton;
    private TextView getCodeButton;
    /**
     * Recreated after each successful code request; null before any countdown has started and
     * after close.
     */
    private SmsCountdownTimer countdownTimer;
    private WindowListener listener;

    public BindPhoneWindow(Activity activity, WindowListener listener)
    {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return getLayoutRes("htsdk_win_center_bind_phone");
    }

    @Override
    public void initSize(Context context, View contentView)
    {
        popupWindow = new SdkPopupWindow(contentView, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void initView(View contentView)
    {
        super.initView(contentView);
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        phoneInput = contentView.findViewById(getViewId("et_username"));
        codeInput = contentView.findViewById(getViewId("et_msgcode"));
        getCodeButton = contentView.findViewById(getViewId("btn_get_code"));
        titleText = contentView.findViewById(getViewId("tv_title"));
        submitButton = contentView.findViewById(getViewId("btn_submit"));
    }

    @Override
    public void show()
    {
        super.show();
        GAccount account = GAccount.get();
        // An empty stored phone means bind mode with an editable field. Otherwise the field shows
        // a masked copy and is locked, so the click handlers take the real number from GAccount
        // rather than from the field.
        if(TextUtils.isEmpty(account.getUserphone())){
            titleText.setText(getStringRes("bind"));
            submitButton.setText(getStringRes("submit_bind"));
            phoneInput.setEnabled(true);
        }else{
            titleText.setText(getStringRes("unbind"));
            submitButton.setText(getStringRes("unbind"));
            phoneInput.setText(DisplayUtils.maskPhone(account.getUserphone()));
            phoneInput.setEnabled(false);
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void bindEvents(View contentView)
    {
        super.bindEvents(contentView);
        contentView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
                listener.showUserCenter();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone;
                // In unbind mode the field holds only the masked number, so the real number comes
                // from the account.
                if(TextUtils.isEmpty(GAccount.get().getUserphone())){
                    phone = phoneInput.getText().toString();
                }else{
                    phone = GAccount.get().getUserphone();
                }
                if (CommonUtils.isPhoneNumber(phone))
                {
                    ParamsMsgCode params = new ParamsMsgCode();
                    params.setProductId(DeviceInfo.getInstance().getAppId());
                    params.setPhone(phone);
                    params.setSessionid(GAccount.get().getSessionid());
                    params.setUsername(GAccount.get().getUsername());
                    // bindtype is "1" for binding and "2" for unbinding, chosen by whether the
                    // account already has a phone.
                    params.setType("2");
                    params.setBindtype(TextUtils.isEmpty(GAccount.get().getUserphone())?"1":"2");
                    ((BindPhonePresenter) presenter).verifyCode(params);
                } else
                {
                    showToast("手机号码格式不正确");
                }
            }
        });
        contentView.findViewById(getViewId("btn_submit")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone;
                if(TextUtils.isEmpty(GAccount.get().getUserphone())){
                    phone = phoneInput.getText().toString();
                }else{
                    phone = GAccount.get().getUserphone();
                }
                String msgcode = codeInput.getText().toString();
                // The phone is checked before the code, so an invalid phone is reported even when
                // the code is also empty.
                if (!CommonUtils.isPhoneNumber(phone))
                {
                    showToast("手机号码格式不正确");
                } else if (TextUtils.isEmpty(msgcode))
                {
                    showToast("请输入短信验证码");
                } else
                {
                    ParamsBindPhone params = new ParamsBindPhone();
                    params.setProductId(DeviceInfo.getInstance().getAppId());
                    params.setPhone(phone);
                    params.setCode(msgcode);
                    params.setSessionid(GAccount.get().getSessionid());
                    params.setType("2");
                    params.setUsername(GAccount.get().getUsername());
                    // Same bind/unbind choice as in the code request, but passed as an int here
                    // instead of a string.
                    params.setBindtype(TextUtils.isEmpty(GAccount.get().getUserphone())?1:2);
                    ((BindPhonePresenter) presenter).bindPhone(params);
                }
            }
        });
        contentView.findViewById(getViewId("btn_cant_receive")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
                listener.showFaq("bind_phone");
            }
        });
    }

    public BindPhonePresenter createBindPhonePresenter(){
        return new BindPhonePresenter(this);
    }

    @Override
    public void onCodeVerified()
    {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        // Any running countdown is cancelled first so two timers never update the button; 60000 ms
        // with 1000 ms ticks gives a countdown of about 60 seconds.
        countdownTimer = new SmsCountdownTimer(60 * 1000, 1000);
        countdownTimer.start();
    }

    @Override
    public void onBindSuccess(String message)
    {
        showToast(message);
        // GAccount still holds the state from before the request. An empty phone means a bind just
        // succeeded, so the typed number is stored; otherwise an unbind succeeded and the phone is
        // cleared. This must run before the field is emptied below.
        if(TextUtils.isEmpty(GAccount.get().getUserphone())){
            GAccount.get().setUserphone(phoneInput.getText().toString());
        }else{
            GAccount.get().setUserphone(null);
        }
        phoneInput.setText(null);
        codeInput.setText(null);
        close();
        listener.showUserCenter();
    }

    @Override
    public void close()
    {
        phoneInput.setText(null);
        codeInput.setText(null);
        if (countdownTimer != null)
        {
            // onFinish is called by hand to restore the button text and enable it, because
            // CountDownTimer.cancel does not call it.
            countdownTimer.onFinish();
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.close();
    }

    @Override
    public void onLoginStatisticalSent()
    {

    }

    @Override
    public void onLoginStatisticalFailed()
    {

    }

    /**
     * 发送短信验证码倒计时
     */
    private class SmsCountdownTimer extends CountDownTimer
    {
        private SmsCountdownTimer(long millisInFuture, long interval)
        {
            super(millisInFuture, interval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Whole seconds left, truncated: 59800 ms shows as "59S".
            int second = (int) (millisUntilFinished / 1000);
            getCodeButton.setText(TextUtils.concat(String.valueOf(second), "S"));
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish()
        {
            getCodeButton.setText(activity.getResources().getString(getStringRes("get_msg_code")));
            getCodeButton.setEnabled(true);
        }
    }

}
