/*
 * Loads share information from the server and passes it to a ShareView. fetchShareInfo writes its
 * action onto the params, sends them through the common endpoint, and shows progress from the
 * start until a reply or error arrives. Code 1 hands the whole ResultShare to showShareInfo. Any
 * other code shows only the server message, and a transport error shows the generic system
 * message.
 */
package com.dalvotia.presenter;

import com.dalvotia.api.APIService;
import com.dalvotia.api.ApiCallback;
import com.dalvotia.api.ApiSubscriber;
import com.dalvotia.api.Config;
import com.dalvotia.api.RetrofitClient;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.ParamsShare;
import com.dalvotia.bean.model.ResultShare;
import com.dalvotia.mvp.contract.ShareContract;

import okhttp3.ResponseBody;

public class SharePresenter extends Presenter {
    private ShareContract.ShareView view;

    public SharePresenter(ShareContract.ShareView view) {
        this.view = view;
    }

    public void fetchShareInfo(ParamsShare params) {
        // The action is set before buildParams runs, so it is on the params when they are built;
        // the caller's object keeps this value afterwards.
        params.setAc("htg_getshareinfo");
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
                // Progress is hidden before parsing, so it is already gone whether showShareInfo
                // or showMessage follows.
                view.hideProgress();
                ResultShare result = parseResponse(responseBody, ResultShare.class);
                if (result.getCode() == 1) {
                    view.showShareInfo(result);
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
