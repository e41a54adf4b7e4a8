/*
 * Adapts an Rx subscriber to ApiCallback, passing each stage straight through and turning any
 * failure into an int code and a message.
 */
package com.dalvotia.api;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 把请求结果交给 {@link ApiCallback}
 */
public class ApiSubscriber extends Subscriber<ResponseBody> {

    private final ApiCallback<ResponseBody> callback;

    public ApiSubscriber(ApiCallback<ResponseBody> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onCompleted() {
        callback.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        // An HTTP error gives its status code, e.g. 500. Any other failure, such as a timeout or
        // no network, gives -1.
        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
        callback.onError(code, e.getMessage());
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // A RuntimeException thrown while the callback handles the body is reported as an error
        // with code -1 instead of reaching Rx. An example is the IllegalStateException from
        // Presenter.parseResponse.
        try {
            callback.onNext(responseBody);
        } catch (RuntimeException e) {
            // a reply that can't be read
            callback.onError(-1, e.getMessage());
        }
    }
}
