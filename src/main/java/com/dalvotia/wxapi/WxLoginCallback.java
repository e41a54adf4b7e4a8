package com.dalvotia.wxapi;

public interface WxLoginCallback {

    void onSuccess(int wx_resp_type, Response resp);

    void onCancel(int wx_resp_type);

    void onDenied(int wx_resp_type);
}
