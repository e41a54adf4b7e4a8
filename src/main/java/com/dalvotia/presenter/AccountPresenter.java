/*
 * Runs two account requests for a commission view: logout and loading commission info. Each method
 * stamps an action name on its params, sends them through the common endpoint and parses the
 * reply. A code of 1 counts as success; any other code shows the server's message. Transport
 * errors show Config.systemErrorMessage instead of the error's own code or text, and only
 * loadCommission drives the progress indicator.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.bean.model.ParamsLogout;
import com.dalvotia.bean.model.ParamsShare;
import com.dalvotia.bean.model.ResultCommission;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.base.Presenter;
import com.dalvotia.mvp.contract.CommissionContract;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 账户相关，注销，分销信息
 */
public class AccountPresenter extends Presenter {
    private CommissionContract.CommissionView view;

    public AccountPresenter(CommissionContract.CommissionView view) {
        this.view = view;
    }

    /**
     * 注销
     */
    public void logout(ParamsLogout paramsLogout) {
        // The action has to be set before buildParams so that it is part of what api.common sends.
        paramsLogout.setAc("htg_logout");
        APIService api = RetrofitClient.getRetrofit().create(APIService.class);
        Observable<ResponseBody> observable = api.common(buildParams(paramsLogout));
        ApiSubscriber subscriber = new ApiSubscriber(new ApiCallback<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                ResultLogin resultLogout = parseResponse(responseBody, ResultLogin.class);
                // Both branches show the server message; only code 1 also tells the view the
                // logout succeeded.
                if (resultLogout.getCode() == 1) {
                    view.showMessage(resultLogout.getMsg());
                    view.onLogoutSuccess();
                } else {
                    view.showMessage(resultLogout.getMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                view.showMessage(Config.systemErrorMessage);
            }
        });

        addSubscription(observable, subscriber);
    }


    /**
     * 获取分销信息
     */
    public void loadCommission(ParamsShare paramsShare) {
        // Same pattern as logout with the commission action, but this call shows progress while it
        // runs.
        paramsShare.setAc("htg_getcommissioninfo");
        APIService api = RetrofitClient.getRetrofit().create(APIService.class);
        Observable<ResponseBody> observable = api.common(buildParams(paramsShare));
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
                ResultCommission resultCommission = parseResponse(responseBody, ResultCommission.class);
                if (resultCommission.getCode() == 1) {
                    view.showCommission(resultCommission);
                } else {
                    view.showMessage(resultCommission.getMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                // Hides progress here too, so the indicator is cleared on the error path as well
                // as in onCompleted.
                view.hideProgress();
                view.showMessage(Config.systemErrorMessage);
            }
        });

        addSubscription(observable, subscriber);
    }
}
