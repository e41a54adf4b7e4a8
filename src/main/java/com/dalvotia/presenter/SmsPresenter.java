/*
 * Verifies an SMS code and serves as the base for the phone-bind and phone-login presenters.
 * verifyCode sends the check-code action through api.common, shows progress while it runs, and
 * shows the server message for both outcomes. Only code 1 also calls onCodeVerified.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.bean.model.ParamsMsgCode;
import com.dalvotia.bean.model.ResponseBean;
import com.dalvotia.mvp.contract.SmsContract;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 验证码
 *
 */
public class SmsPresenter extends StatisticsPresenter {
    /**
     * view 接口
     */
    private SmsContract.SmsView view;

    public SmsPresenter(SmsContract.SmsView view) {
        // Subclasses pass their narrower views here, so verification callbacks reach the same
        // object as their own callbacks.
        super(view);
        this.view = view;
    }


    /**
     * 验证验证码
     */
    public void verifyCode(ParamsMsgCode paramsMsgCode) {
        paramsMsgCode.setAc("htg_checkcode");
        APIService api = RetrofitClient.getRetrofit().create(APIService.class);
        Observable<ResponseBody> observable = api.common(buildParams(paramsMsgCode));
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
                ResponseBean verifyResponseBean = parseResponse(responseBody, ResponseBean.class);
                // The message is shown for both outcomes; onCodeVerified runs after it and only
                // for code 1.
                if (verifyResponseBean.getCode() == 1) {
                    //验证码验证成功
                    view.showMessage(verifyResponseBean.getMsg());
                    view.onCodeVerified();
                } else {
                    view.showMessage(verifyResponseBean.getMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                // Hides progress here so an error does not leave the indicator showing.
                view.hideProgress();
                view.showMessage(Config.systemErrorMessage);
            }
        });
        addSubscription(observable, subscriber);
    }

}
