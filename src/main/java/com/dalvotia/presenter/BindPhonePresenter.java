/*
 * Binds a phone number by sending the bind action through the common endpoint, and inherits
 * verifyCode from SmsPresenter, so one presenter serves both steps of the bind screen. A code of 1
 * passes the server message to onBindSuccess; any other code shows it through showMessage. No
 * progress indicator is driven by the bind request.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.bean.model.ParamsBindPhone;
import com.dalvotia.bean.model.ResponseBean;
import com.dalvotia.mvp.contract.BindPhoneContract;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 手机绑定
 *
 */
public class BindPhonePresenter extends SmsPresenter {
    /**
     * view 接口
     */
    private BindPhoneContract.BindPhoneView view;

    public BindPhonePresenter(BindPhoneContract.BindPhoneView view) {
        // Passing the view up lets SmsPresenter report verifyCode results to the same object that
        // receives onBindSuccess.
        super(view);
        this.view = view;
    }

    /**
     * 手机绑定
     */
    public void bindPhone(ParamsBindPhone paramsBindPhone) {
        paramsBindPhone.setAc("htg_bindaccount");
        APIService api = RetrofitClient.getRetrofit().create(APIService.class);
        Observable<ResponseBody> observable = api.common(buildParams(paramsBindPhone));
        ApiSubscriber subscriber = new ApiSubscriber(new ApiCallback<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                ResponseBean bindPhoneResponseBean = parseResponse(responseBody, ResponseBean.class);
                if (bindPhoneResponseBean.getCode() == 1) {
                    //绑定手机成功
                    view.onBindSuccess(bindPhoneResponseBean.getMsg());
                }else {
                    view.showMessage(bindPhoneResponseBean.getMsg());
                }
            }

            // With no onStart or onCompleted here, the error path only needs to show
            // Config.systemErrorMessage.
            @Override
            public void onError(int code, String message) {
                view.showMessage(Config.systemErrorMessage);
            }

        });
        addSubscription(observable,subscriber);
    }

}
