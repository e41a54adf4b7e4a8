/*
 * Handles account and tourist login for a login view. Both methods set an action, send the params
 * through api.common and parse the reply as ResultLogin. On code 1 they store it with
 * GAccount.get().createNewData, notify each tracker enabled by its Config flag or
 * HTGameSDK.isOpenTouTiao, and call the matching success callback. Other codes go to
 * onLoginFailed, transport errors show Config.systemErrorMessage, and progress runs from onStart
 * until onCompleted or onError.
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
import com.dalvotia.mvp.contract.LoginContract;
import com.dalvotia.sdk.HTGameSDK;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 普通登录
 */
public class LoginPresenter extends StatisticsPresenter {
    /**
     * view 接口
     */
    private LoginContract.LoginView view;

    public LoginPresenter(LoginContract.LoginView view) {
        // The view goes to StatisticsPresenter and is also kept here typed as LoginView for the
        // login callbacks.
        super(view);
        this.view = view;
    }

    /**
     * 账号密码登录
     *
     * @param paramsLogin 参数
     */
    public void login(ParamsLogin paramsLogin) {
        // Set before buildParams so the action is part of the built params.
        paramsLogin.setAc("htg_login");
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
                ResultLogin loginResponseBean = parseResponse(responseBody, ResultLogin.class);
                // Code 1 is the only success value; the account is stored first, so it is in place
                // before any tracker or view callback runs.
                if (loginResponseBean.getCode() == 1) {
                    //登录成功
                    GAccount.get().createNewData(loginResponseBean);
                    // Each tracker is independent and keyed by the server uid; for account login
                    // every enabled one records a login, never a registration.
                    if (Config.talkingDataCpaEnabled) {
                        TalkingDataAppCpa.onLogin(loginResponseBean.getUid());
                    }
                    if (Config.dataEyeEnabled) {
                        DCTrackingPoint.login(loginResponseBean.getUid());
                    }
                    if (Config.talkingDataGameEnabled) {
                        TDGAAccount.setAccount(loginResponseBean.getUid()).setAccountName(loginResponseBean.getUsername());
                    }
                    if (HTGameSDK.isOpenTouTiao) {
                        TeaAgent.setUserUniqueID(loginResponseBean.getUid());
                    }
                    // The server message is shown before onLoginSuccess; a failure skips
                    // showMessage and passes the message to onLoginFailed instead.
                    view.showMessage(loginResponseBean.getMsg());
                    view.onLoginSuccess(loginResponseBean);
                } else {
                    view.onLoginFailed(loginResponseBean.getMsg());
                }

            }

            @Override
            public void onError(int code, String message) {
                // Clears progress itself, so errors remove the indicator as well as onCompleted
                // does.
                view.hideProgress();
                view.showMessage(Config.systemErrorMessage);
            }
        });

        addSubscription(observable, subscriber);
    }

    public void touristLogin(ParamsLogin paramsLogin) {
        // Same flow as login with the tourist action; only the tracker calls and the message
        // handling differ.
        paramsLogin.setAc("htg_touristlogin");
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
                ResultLogin loginResponseBean = parseResponse(responseBody, ResultLogin.class);
                if (loginResponseBean.getCode() == 1) {
                    //登录成功
                    GAccount.get().createNewData(loginResponseBean);
                    // These two registration trackers fire only when getIsnew() is exactly "1", so
                    // a returning tourist records nothing in them; the account-name tracker below
                    // runs on every success.
                    if (Config.talkingDataCpaEnabled && "1".equals(loginResponseBean.getIsnew())){
                        TalkingDataAppCpa.onRegister(loginResponseBean.getUid());
                    }
                    if (Config.dataEyeEnabled && "1".equals(loginResponseBean.getIsnew())){
                        DCTrackingPoint.createAccount(loginResponseBean.getUid());
                    }
                    if (Config.talkingDataGameEnabled){
                        TDGAAccount.setAccount(loginResponseBean.getUid()).setAccountName(loginResponseBean.getUsername());
                    }
                    // This registration event is sent on every tourist success while isOpenTouTiao
                    // is set, whatever getIsnew() returns.
                    if (HTGameSDK.isOpenTouTiao) {
                        EventUtils.setRegister("touristlogin", true);
                    }
                    // A message containing 找回 is not shown, but onTouristLoginSuccess is still
                    // called with the full result.
                    if (!loginResponseBean.getMsg().contains("找回"))
                        view.showMessage(loginResponseBean.getMsg());
                    view.onTouristLoginSuccess(loginResponseBean);
                } else {
                    // Tourist failures share onLoginFailed with account login, since LoginView has
                    // no tourist failure callback.
                    view.onLoginFailed(loginResponseBean.getMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                view.hideProgress();
                view.showMessage(Config.systemErrorMessage);
            }
        });

        addSubscription(observable, subscriber);
    }

}
