/*
 * Sends a password-change request and shows its progress and outcome on the RefreshView given at
 * construction. changePassword writes the action name onto the caller's params and sends them
 * through the shared common endpoint. A reply with code 1 shows the server message and asks the
 * view to refresh. Any other code only shows the message. A transport error shows the generic
 * system message.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.ParamsReset;
import com.dalvotia.bean.model.ResponseBean;
import com.dalvotia.mvp.contract.RefreshContract;

import okhttp3.ResponseBody;

/**
 * 修改密码
 */

public class ChangePasswordPresenter extends Presenter {
	private RefreshContract.RefreshView view;

	public ChangePasswordPresenter(RefreshContract.RefreshView view) {
		this.view = view;
	}

	//修改密码
	public void changePassword(ParamsReset params) {
		// This overwrites any action already set on the caller's object, so a params instance
		// reused for another call keeps this value.
		params.setAc("htg_changepassword");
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
				// Progress is hidden as soon as a reply arrives, before parsing, so the indicator
				// is gone by the time the message appears.
				view.hideProgress();
				ResponseBean result = parseResponse(responseBody, ResponseBean.class);
				if (result.getCode() == 1) {
					view.showMessage(result.getMsg());
					view.onRefresh();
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
