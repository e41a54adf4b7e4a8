/*
 * Phone login callbacks, built on SmsView so the same view also gets onCodeVerified.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.bean.model.ResultLogin;

public interface PhoneLoginContract {
    interface PhoneLoginView extends SmsContract.SmsView {
        void onPhoneLoginSuccess(ResultLogin resultLogin);
        void onPhoneLoginFailed(String msg);
    }
}
