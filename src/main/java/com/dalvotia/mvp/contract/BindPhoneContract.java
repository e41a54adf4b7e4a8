package com.dalvotia.mvp.contract;

public interface BindPhoneContract {
    /**
     * Extends SmsView, so the bind screen also handles code verification and the statistics
     * callbacks.
     */
    interface BindPhoneView extends SmsContract.SmsView {
        void onBindSuccess(String msg);
    }
}
