/*
 * Runs real-name verification and loads the user's stored real-name details, reporting both to one
 * RealNameView. Each method writes its own action name onto the params, sends them through the
 * common endpoint, and treats code 1 as success. verifyIdCard shows no progress and hands success
 * to onRealNameSuccess. fetchUserInfo shows progress while it runs and passes the whole parsed
 * result to onRealNameResult, showing only the message on failure. Transport errors in both
 * methods end in the generic system message.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.ParamsRealName;
import com.dalvotia.bean.model.ResponseBean;
import com.dalvotia.bean.model.ResultRealName;
import com.dalvotia.mvp.contract.RealNameContract;

import okhttp3.ResponseBody;

/**
 * 实名认证业务
 */

public class RealNamePresenter extends Presenter {
	private RealNameContract.RealNameView view;

	public RealNamePresenter(RealNameContract.RealNameView view) {
		this.view = view;
	}
	/**
	 * 实名认证
	 */
	public void verifyIdCard(ParamsRealName params) {
		params.setAc("htg_idcard");

		// The empty onStart and onCompleted keep this request free of any progress indicator, so
		// onError below has nothing to hide.
		addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)), new ApiSubscriber(new ApiCallback<ResponseBody>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				ResponseBean result = parseResponse(responseBody, ResponseBean.class);
				if (result.getCode() == 1) {
					view.showMessage(result.getMsg());
					// The server message is shown for both outcomes. onRealNameSuccess runs only
					// for code 1.
					view.onRealNameSuccess();
				} else {
					view.showMessage(result.getMsg());
				}
			}

			@Override
			public void onError(int code, String message) {
				view.showMessage(Config.systemErrorMessage);
			}
		}));
	}

	/**
	 * 获取实名认证信息
	 */
	public void fetchUserInfo(ParamsRealName params) {
		params.setAc("htg_getuserinfo");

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
				// The reply is parsed as ResultRealName rather than ResponseBean so the view
				// receives the stored details along with the code.
				ResultRealName result = parseResponse(responseBody, ResultRealName.class);
				if (result.getCode() == 1) {
					view.onRealNameResult(result);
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
