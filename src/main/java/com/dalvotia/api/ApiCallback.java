/*
 * Hooks a request caller fills in: start and completion are optional, while the result and the
 * error must be handled.
 */
package com.dalvotia.api;

/**
 * 网络请求回调
 */
public abstract class ApiCallback<T> {

    public void onStart() {
    }

    public void onCompleted() {
    }

    public abstract void onNext(T t);

    public abstract void onError(int code, String message);
}
