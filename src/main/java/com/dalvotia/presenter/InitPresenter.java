/*
 * Runs the init-time requests: getLoginKey fetches the login key, getRoleInfo reports a role, and
 * wxLogin and wxOauthLogin log in through WeChat. Each sets ac and goes through APIService.common,
 * and the replies become view calls. Both WeChat logins store a successful account in GAccount,
 * fire the enabled trackers and then call onAutoLoginSuccess. On failure they differ: wxLogin
 * always ends in onInitComplete, while wxOauthLogin reports onInitFailed on a rejection and only a
 * message on a network error.
 */
package com.dalvotia.presenter;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsInit;
import com.dalvotia.bean.model.ParamsLogin;
import com.dalvotia.bean.model.ParamsRole;
import com.dalvotia.bean.model.ResultInit;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.mvp.contract.InitContract;
import com.dalvotia.sdk.HTGameSDK;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;

import okhttp3.ResponseBody;

/**
 * 登录处理
 */

public class InitPresenter extends StatisticsPresenter {
    /**
     * This is a typed reference to the init view. The superclass takes the same object as a
     * StatisticsView, so InitView must also be one.
     */
    private InitContract.InitView view;

    public InitPresenter(InitContract.InitView view) {
        super(view);
        this.view = view;
    }

    /**
     * 初始化--获取登陆Key
     */
    public void getLoginKey(ParamsInit params) {
        // The reply is handed whole to onInitSuccess. Only code 1 gets there; other codes show the
        // server message.
        params.setAc("htg_getloginkey");
        // Each call builds a fresh APIService from RetrofitClient and hands the request, with its
        // callback, to addSubscription.
        addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)),
                new ApiSubscriber(new ApiCallback<ResponseBody>() {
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
                        // Unlike the account presenters, onNext here does not hide progress first;
                        // onCompleted closes it.
                        ResultInit result = parseResponse(responseBody, ResultInit.class);
                        if (result.getCode() == 1) {
                            // The whole ResultInit goes to the view; this presenter reads nothing
                            // from it beyond the code.
                            view.onInitSuccess(result);
                        } else {
                            // A code other than 1 leads to no init callback here; only the message
                            // is shown.
                            view.showMessage(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        view.hideProgress();
                        // The callback's code and message are dropped; the view gets
                        // Config.systemErrorMessage and no init callback.
                        view.showMessage(Config.systemErrorMessage);
                    }
                })
        );
    }

    /**
     * 角色信息
     */
    public void getRoleInfo(ParamsRole params) {
        // The role-info reply and any error are both ignored. Nothing reaches the view from this
        // call.
        params.setAc("htg_roleinfo");
        // Only onNext and onError are overridden, so neither showProgress nor hideProgress is
        // called for this request.
        addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)),
                new ApiSubscriber(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                })
		);
    }

    /**
     * 微信登录
     */
    public void wxLogin(ParamsLogin params) {
        // This WeChat path stores and tracks the account as a login only; no register events fire,
        // even when isnew is "1".
        params.setAc("htg_wxlogin");
        addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)),
                new ApiSubscriber(new ApiCallback<ResponseBody>() {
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
                        // As in getLoginKey, onCompleted closes progress rather than this method.
                        ResultLogin result = parseResponse(responseBody, ResultLogin.class);
						// The account is stored before the tracker calls and onAutoLoginSuccess,
						// so later reads of GAccount and trackEvent carry this uid.
						if (result.getCode() == 1) {
							//for memory storage
							GAccount.get().createNewData(result);

							//talkingdata stat
							if (Config.talkingDataCpaEnabled){
								// The tracker blocks run in a fixed order: TalkingData CPA,
								// DataEye, TalkingData game account, then Toutiao. Each is skipped
								// when its flag is off.
								TalkingDataAppCpa.onLogin(result.getUid());
							}

							//DataEye stat
							if (Config.dataEyeEnabled){
								DCTrackingPoint.login(result.getUid());
							}

							//talkingdata stat
							if (Config.talkingDataGameEnabled){
								TDGAAccount.setAccount(result.getUid()).setAccountName(result.getUsername());
							}

							// 数据流
							if (HTGameSDK.isOpenTouTiao) {
								TeaAgent.setUserUniqueID(result.getUid());
							}

                            // No server message is shown on automatic login success.
                            view.onAutoLoginSuccess(result);
                        } else {
                            // A rejected WeChat login ends init quietly with no message, leaving
                            // no account logged in.
                            view.onInitComplete();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        view.hideProgress();
                        // A network error is treated like a rejection: init completes and no error
                        // is shown.
                        view.onInitComplete();
                    }
                })
        );
    }

    /**
     * 微信授权登录
     */
    public void wxOauthLogin(ParamsLogin params) {
        // The request has the same shape as wxLogin, with ac htg_wxoauthlogin; the two differ only
        // in how the reply is handled.
        params.setAc("htg_wxoauthlogin");
        addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)),
                new ApiSubscriber(new ApiCallback<ResponseBody>() {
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
                        ResultLogin result = parseResponse(responseBody, ResultLogin.class);
                        // On success the account is stored. Then, for a new account ("1" in
                        // isnew), the register events fire before the login events, so a new user
                        // is reported both ways. The literal goes first so that a null isnew
                        // counts as not new.
                        if (result.getCode() == 1) {
                            //for memory storage
                            GAccount.get().createNewData(result);

                            // 判断是否第一次登陆
                            if ("1".equals(result.getIsnew())) {
                                //talkingdata stat
                                if (Config.talkingDataCpaEnabled) {
                                    // These register events fire before the login events below, so
                                    // each tracker sees the account created before it sees the
                                    // login.
                                    TalkingDataAppCpa.onRegister(result.getUid());
                                }

                                //DataEye stat
                                if (Config.dataEyeEnabled){
                                    DCTrackingPoint.createAccount(result.getUid());
                                }

                                //talkingdata stat
                                if (Config.talkingDataGameEnabled) {
                                    TDGAAccount.setAccount(result.getUid()).setAccountName(result.getUsername());
                                }

                                // 数据流
                                if (HTGameSDK.isOpenTouTiao) {
                                    // The Toutiao register label on this path is "touristlogin";
                                    // account register uses "userlogin" and phone register uses
                                    // "phonereg".
                                    EventUtils.setRegister("touristlogin", true);
                                }
                            }

                            //talkingdata stat
                            if (Config.talkingDataCpaEnabled){
                                // These login events fire for every successful OAuth login,
                                // whether the account is new or returning.
                                TalkingDataAppCpa.onLogin(result.getUid());
                            }

                            //DataEye stat
                            if (Config.dataEyeEnabled){
                                // DataEye gets createAccount above and login here for a new
                                // account, and login alone otherwise. For example, isnew "1" gives
                                // two DataEye calls, while "0" or null gives one.
                                DCTrackingPoint.login(result.getUid());
                            }

                            //talkingdata stat
                            if (Config.talkingDataGameEnabled) {
                                // For a new account, TDGAAccount.setAccount runs here a second
                                // time with the same uid and name.
                                TDGAAccount.setAccount(result.getUid()).setAccountName(result.getUsername());
                            }

                            // 数据流
                            if (HTGameSDK.isOpenTouTiao) {
                                // TeaAgent.setUserUniqueID runs after any Toutiao register event
                                // above.
                                TeaAgent.setUserUniqueID(result.getUid());
                            }

                            // view
                            view.onAutoLoginSuccess(result);
                        } else {
                            // Unlike wxLogin, a rejected OAuth login reports onInitFailed with the
                            // server message.
                            view.onInitFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        view.hideProgress();
                        // On a network error only the generic message is shown. Neither
                        // onInitComplete nor onInitFailed is called.
                        view.showMessage(Config.systemErrorMessage);
                    }
                })
        );
    }
}
