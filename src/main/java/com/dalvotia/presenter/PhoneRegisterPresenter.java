/*
 * Handles phone registration and tourist-account login, each sent through APIService.common with
 * its own ac. Login stores the account in GAccount and fires login events; registration fires
 * register events only. Both report success to the tourist view and show the server message. Both
 * also show progress from onStart and hide it in onCompleted or onError.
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
import com.dalvotia.mvp.contract.TouristLoginContract;
import com.dalvotia.sdk.HTGameSDK;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;

import okhttp3.ResponseBody;

/**
 * 游客登录和注册
 */

public class PhoneRegisterPresenter extends SmsPresenter {

	/**
	 * Kept here as well as in the superclass so tourist-view callbacks such as onRegisterSuccess
	 * can be called without a cast.
	 */
	private TouristLoginContract.TouristLoginView view;

	public PhoneRegisterPresenter(TouristLoginContract.TouristLoginView view) {
		super(view);
		this.view = view;
	}

	/**
	 * 手机号注册
	 */
	public void register(ParamsLogin params) {
		// The ac value picks the server action. Every request in these presenters goes through the
		// same common endpoint.
		params.setAc("htg_phonereg");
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
						// onNext does not hide progress itself, unlike AccountLoginPresenter;
						// onCompleted does that.
						ResultLogin result = parseResponse(responseBody, ResultLogin.class);
						// Only code 1 counts as success. Any other code just shows the server's
						// own message.
						if (result.getCode() == 1) {
							//talkingdata stat
							if (Config.talkingDataCpaEnabled){
								// Register events run in the order TalkingData CPA, DataEye,
								// Toutiao, each only when its flag is set. Registration does not
								// touch the TalkingData game account.
								TalkingDataAppCpa.onRegister(result.getUid());
							}

							//DataEye stat
							if (Config.dataEyeEnabled){
								DCTrackingPoint.createAccount(result.getUid());
							}

							// 数据流
							if (HTGameSDK.isOpenTouTiao) {
								// "phonereg" is the Toutiao register label for this path.
								EventUtils.setRegister("phonereg", true);
							}

							// The message is shown before onRegisterSuccess, so the view's handler
							// runs after it.
							view.showMessage(result.getMsg());
							// Registration does not store the account in GAccount, unlike login
							// below.
							view.onRegisterSuccess(result);
						} else {
							view.showMessage(result.getMsg());
						}
					}

					@Override
					public void onError(int code, String message) {
						// Progress is closed here too so that the failure path does not leave it
						// open.
						view.hideProgress();
						view.showMessage(Config.systemErrorMessage);
					}
				})
		);
	}

	/**
	 * 账号登录
	 */
	public void login(ParamsLogin params) {
		// This is the same htg_login action that AccountLoginPresenter.login sends; only the
		// tourist view callbacks differ.
		params.setAc("htg_login");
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
						// As in register, onCompleted closes progress rather than this method.
						ResultLogin result = parseResponse(responseBody, ResultLogin.class);
						if (result.getCode() == 1) {
							// The account is stored before the trackers and the view callback run,
							// so anything that reads GAccount afterwards sees this account.
							GAccount.get().createNewData(result);

							//talkingdata statis
							if (Config.talkingDataCpaEnabled){
								TalkingDataAppCpa.onLogin(result.getUid());
							}

							//DataEye stat
							if (Config.dataEyeEnabled){
								DCTrackingPoint.login(result.getUid());
							}

							//talkingdata statis
							if (Config.talkingDataGameEnabled){
								// The TalkingData game tracker gets both uid and username; the
								// other trackers get only uid.
								TDGAAccount.setAccount(result.getUid()).setAccountName(result.getUsername());
							}

							// 数据流
							if (HTGameSDK.isOpenTouTiao) {
								// Toutiao is given the uid as the unique user id; no register
								// event fires on login.
								TeaAgent.setUserUniqueID(result.getUid());
							}

							view.showMessage(result.getMsg());
							// On success the server message is shown first, and then the full
							// result goes to onTouristAccountSuccess.
							view.onTouristAccountSuccess(result);
						} else {
							// A rejected login goes to onTouristLoginFailed instead of
							// showMessage, so the view decides how to present it.
							view.onTouristLoginFailed(result.getMsg());
						}
					}

					@Override
					public void onError(int code, String message) {
						view.hideProgress();
						// The callback's code and message are not shown; the view gets
						// Config.systemErrorMessage.
						view.showMessage(Config.systemErrorMessage);
					}
				})
		);
	}
}
