package com.dalvotia.mvp.contract;

public interface VerifyContract {
    /**
     * Extends SmsView, so verification screens also receive onCodeVerified and the statistics
     * callbacks.
     */
    interface VerifyView extends SmsContract.SmsView {
        void onVerifySuccess();
    }
}
