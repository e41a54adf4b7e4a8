/*
 * Asks the server whether an order has been paid, and prepares the encoded params value for the
 * top-up page address. checkOrder writes its action onto the params and sends them through the
 * common endpoint. Code 1 is reported as success and any other code as an error, each with the
 * server message. buildPayParams runs the same buildParams step but returns its URL-encoded output
 * instead of sending it.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.ParamsCheckOrder;
import com.dalvotia.bean.model.ParamsOrder;
import com.dalvotia.bean.model.ResponseBean;
import com.dalvotia.mvp.contract.MessageContract;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

/**
 * 检查订单是否已经支付
 */

public class OrderCheckPresenter extends Presenter {

    private MessageContract.MessageView view;

    public OrderCheckPresenter(MessageContract.MessageView view) {
        this.view = view;
    }

    public void checkOrder(ParamsCheckOrder params) {
        params.setAc("htg_chkorder");
        // There is no onStart or onCompleted override, so success and error replies leave progress
        // untouched; only onError hides it.
        addSubscription(RetrofitClient.getRetrofit().create(APIService.class).common(buildParams(params)),
                new ApiSubscriber(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        ResponseBean result = parseResponse(responseBody, ResponseBean.class);
                        if (result.getCode() == 1) {
                            view.showSuccess(result.getMsg());
                        } else {
                            view.showError(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        view.hideProgress();
                        view.showMessage(Config.systemErrorMessage);
                    }
                })

        );
    }

    /**
     * 充值页面地址的 params 参数：加密后的订单
     */
    public String buildPayParams(ParamsOrder order) {
        try {
            // Encoding lets the value sit in a query string, e.g. "a+b=c" becomes "a%2Bb%3Dc".
            // Every Java platform must support UTF-8, so the catch is not expected to run.
            return URLEncoder.encode(buildParams(order), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
