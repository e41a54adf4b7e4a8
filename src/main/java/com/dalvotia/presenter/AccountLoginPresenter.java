/*
 * Sends account register and login requests through APIService.common, with ac naming the action,
 * and turns each reply into view calls and tracker events. Login stores the account with GAccount
 * before the trackers and the view run; register fires only register events. Both show progress
 * from onStart and hide it on a reply, on completion or on an error.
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
import com.dalvotia.mvp.contract.AccountLoginContract;
import com.dalvotia.sdk.HTGameSDK;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;

import okhttp3.ResponseBody;

/**
 * @Describe 帐号Presenter，项目使用MVP模式，分离业务
 */
public class AccountLoginPresenter extends StatisticsPresenter {

    private AccountLoginContract.AccountLoginView view;

    /**
     * The same view object goes to StatisticsPresenter and is kept here with its AccountLoginView
     * type for the account callbacks.
     */
    public AccountLoginPresenter(AccountLoginContract.AccountLoginView view) {
        super(view);
        this.view = view;
    }

    /**
     * 注册
     */
    public void register(ParamsLogin params) {
        params.setAc("htg_reg");
        addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)), new ApiSubscriber(new ApiCallback<ResponseBody>() {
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
                // Progress is hidden before the reply is handled, and onCompleted calls
                // hideProgress again.
                view.hideProgress();
                ResultLogin resultLogin = parseResponse(responseBody, ResultLogin.class);
                // Only code 1 is success; any other code shows the server msg and fires no tracker
                // event.
                if (resultLogin.getCode() == 1) {
                    if (Config.talkingDataCpaEnabled)
                        TalkingDataAppCpa.onRegister(resultLogin.getUid());
                    if (Config.dataEyeEnabled) {
                        DCTrackingPoint.createAccount(resultLogin.getUid());
                    }
                    // The Toutiao register label here is "userlogin"; the phone and OAuth paths
                    // use their own labels.
                    if (HTGameSDK.isOpenTouTiao)
                        EventUtils.setRegister("userlogin", true);
                    view.showMessage(resultLogin.getMsg());
                    // Register does not store the account in GAccount; only the view callback
                    // receives the result.
                    view.onAccountRegisterSuccess(resultLogin);
                } else {
                    view.showMessage(resultLogin.getMsg());
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Neither the error code nor errorMessage reaches the user; only the fixed
                // Config.systemErrorMessage is shown.
                view.hideProgress();
                view.showMessage(Config.systemErrorMessage);
            }
        }));
    }

    /**
     * 登录
     */
    public void login(ParamsLogin params) {
        // htg_login is the same action that PhoneRegisterPresenter.login sends.
        params.setAc("htg_login");
        addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)), new ApiSubscriber(new ApiCallback<ResponseBody>() {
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
                view.hideProgress();
                ResultLogin resultLogin = parseResponse(responseBody, ResultLogin.class);
                if (resultLogin.getCode() == 1) {
                    // The account is stored first, so the trackers and onAccountLoginSuccess run
                    // with it already in GAccount.
                    GAccount.get().createNewData(resultLogin);
                    if (Config.talkingDataCpaEnabled)
                        TalkingDataAppCpa.onLogin(resultLogin.getUid());
                    if (Config.dataEyeEnabled) {
                        DCTrackingPoint.login(resultLogin.getUid());
                    }
                    if (Config.talkingDataGameEnabled)
                        TDGAAccount.setAccount(resultLogin.getUid()).setAccountName(resultLogin.getUsername());
                    if (HTGameSDK.isOpenTouTiao)
                        TeaAgent.setUserUniqueID(resultLogin.getUid());
                    view.showMessage(resultLogin.getMsg());
                    view.onAccountLoginSuccess(resultLogin);
                } else {
                    // A rejected login goes to onAccountLoginFailed with the server msg instead of
                    // showMessage.
                    view.onAccountLoginFailed(resultLogin.getMsg());
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                view.hideProgress();
                view.showMessage(Config.systemErrorMessage);
            }
        }));
    }

}
