/*
 * Logs in with a phone number and inherits SMS code verification from SmsPresenter. phoneLogin
 * sends the phone-login action through api.common and, on code 1, stores the account with
 * GAccount.get().createNewData. It then reports a login to each enabled tracker, shows the server
 * message and calls onPhoneLoginSuccess. Other codes go to onPhoneLoginFailed, and transport
 * errors show Config.systemErrorMessage.
 */
package com.dalvotia.presenter;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsLogin;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.mvp.contract.PhoneLoginContract;
import com.dalvotia.sdk.HTGameSDK;
import com.ss.android.common.applog.TeaAgent;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 手机登录
 *
 */
public class PhoneLoginPresenter extends SmsPresenter {
    /**
     * view 接口
     */
    private PhoneLoginContract.PhoneLoginView view;

    public PhoneLoginPresenter(PhoneLoginContract.PhoneLoginView view) {
        // The same view receives verifyCode results from SmsPresenter and the phone login
        // callbacks here.
        super(view);
        this.view = view;
    }


    /**
     * 手机登录
     */
    public void phoneLogin(ParamsLogin paramsLogin) {
        // Must be set before buildParams so the action is in the built request.
        paramsLogin.setAc("htg_phonelogin");
        APIService api = RetrofitClient.getRetrofit().create(APIService.class);
        Observable<ResponseBody> observable = api.common(buildParams(paramsLogin));
        ApiSubscriber subscriber = new ApiSubscriber(new ApiCallback<ResponseBody>() {
            @Override
            public void onStart() {
                view.showProgress();
            }

            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                ResultLogin phoneLoginResponseBean = parseResponse(responseBody, ResultLogin.class);
                // Only code 1 counts as success; the account is stored first so it is in place
                // before the trackers and view callbacks run.
                if (phoneLoginResponseBean.getCode() == 1) {
                    //登录成功
                    GAccount.get().createNewData(phoneLoginResponseBean);
                    // Trackers are keyed by the server uid and record a login, not a registration,
                    // because no new-user check is made here.
                    if (Config.talkingDataCpaEnabled) {
                        TalkingDataAppCpa.onLogin(phoneLoginResponseBean.getUid());
                    }
                    if (Config.dataEyeEnabled) {
                        DCTrackingPoint.login(phoneLoginResponseBean.getUid());
                    }
                    if (Config.talkingDataGameEnabled) {
                        TDGAAccount.setAccount(phoneLoginResponseBean.getUid()).setAccountName(phoneLoginResponseBean.getUsername());
                    }
                    if (HTGameSDK.isOpenTouTiao) {
                        TeaAgent.setUserUniqueID(phoneLoginResponseBean.getUid());
                    }
                    view.showMessage(phoneLoginResponseBean.getMsg());
                    view.onPhoneLoginSuccess(phoneLoginResponseBean);
                } else {
                    // Unlike the success branch, failure does not call showMessage; the message
                    // goes only to onPhoneLoginFailed.
                    view.onPhoneLoginFailed(phoneLoginResponseBean.getMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                // Hides progress on errors, since onCompleted is not the only path that must clear
                // it.
                view.hideProgress();
                view.showMessage(Config.systemErrorMessage);
            }
        });

        addSubscription(observable, subscriber);
    }


}
