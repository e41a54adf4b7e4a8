/*
 * Base for presenters. Request models become JSON, are encoded with CryptoUtils, and are sent as
 * one form field. Replies are decoded and parsed, either from the encoded form or from plain JSON.
 * addSubscription runs each request on the IO scheduler, delivers results on the main thread, and
 * keeps every subscription in one CompositeSubscription.
 */
package com.dalvotia.base;

import android.os.Handler;
import android.os.Looper;

import com.dalvotia.bean.model.ParamsBase;
import com.dalvotia.util.CryptoUtils;
import com.dalvotia.util.JsonConverter;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter基类：请求在IO线程发出，结果回到主线程
 */
public class Presenter {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * An Rx scheduler that posts each task to the main Looper, so subscriber callbacks run on the
     * UI thread.
     */
    private static final Scheduler mainThread = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    });

    /**
     * Holds every subscription started through addSubscription.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 请求参数：json加密后放在一个表单字段中
     */
    public String buildParams(ParamsBase params) {
        return CryptoUtils.encode(JsonConverter.getInstance().toJson(params));
    }

    /**
     * 解析加密的返回数据
     */
    public <T> T parseResponse(ResponseBody responseBody, Class<T> cls) {
        try {
            // The body is read once as a string. An IOException while reading becomes an
            // IllegalStateException, which ApiSubscriber reports as error -1 when thrown inside
            // onNext.
            return JsonConverter.getInstance().fromJson(CryptoUtils.decode(responseBody.string()), cls);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable reply", e);
        }
    }

    /**
     * 解析明文json返回数据
     */
    public <T> T parseJson(ResponseBody responseBody, Class<T> cls) {
        try {
            return JsonConverter.getInstance().fromJson(responseBody.string(), cls);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable reply", e);
        }
    }

    @SuppressWarnings("unchecked")
    public void addSubscription(Observable observable, Subscriber subscriber) {
        // subscribeOn keeps the network call off the main thread; observeOn hands results back
        // through mainThread.
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(subscriber));
    }
}
