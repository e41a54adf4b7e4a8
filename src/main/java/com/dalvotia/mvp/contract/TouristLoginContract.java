package com.dalvotia.mvp.contract;

import com.dalvotia.bean.model.ResultLogin;

public interface TouristLoginContract {
    /**
     * Extends SmsView, so tourist flows also cover code verification and the statistics callbacks.
     */
    interface TouristLoginView extends SmsContract.SmsView {
        void onRegisterSuccess(ResultLogin resultLogin);
        void onTouristAccountSuccess(ResultLogin resultLogin);
        void onTouristLoginFailed(String msg);
    }
}
