/*
 * Resets a forgotten account's password, inheriting SMS behaviour from SmsPresenter, which
 * receives the same view. resetPassword writes its action onto the params and sends them through
 * the common endpoint while progress is shown. On code 1 it shows the message and calls
 * onVerifySuccess. Other codes only show the message, and a transport error shows the generic
 * system message.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.bean.model.ParamsReset;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.mvp.contract.VerifyContract;

import okhttp3.ResponseBody;

/**
 * 账号找回——重置密码
 */

public class ResetPasswordPresenter extends SmsPresenter {

	/**
	 * The view is kept here as a VerifyView so this class can call onVerifySuccess.
	 */
	private VerifyContract.VerifyView view;

	public ResetPasswordPresenter(VerifyContract.VerifyView view) {
		super(view);
		this.view = view;
	}

	/**
	 * 重置密码
	 */
	public void resetPassword(ParamsReset params) {
		params.setAc("htg_reset");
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
				// The reply is read as ResultLogin, but only its code and message are used here.
				ResultLogin result = parseResponse(responseBody, ResultLogin.class);
				if (result.getCode() == 1) {
					view.showMessage(result.getMsg());
					view.onVerifySuccess();
				} else {
					view.showMessage(result.getMsg());
				}
			}

			@Override
			public void onError(int code, String message) {
				view.hideProgress();
				view.showMessage(Config.systemErrorMessage);
			}
		}));
	}
}
