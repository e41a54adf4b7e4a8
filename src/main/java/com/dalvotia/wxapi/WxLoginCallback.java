/*
 * Receives the outcome of a WeChat login; every call carries the response type.
 */
package com.dalvotia.wxapi;

public interface WxLoginCallback {

    void onSuccess(int respType, Response resp);

    void onCancel(int respType);

    void onDenied(int respType);
}
