/*
 * Keeps one process-wide IWXAPI and routes WeChat login responses to a WxLoginCallback. The usual
 * order is construct, setCallback, register, then getAuthRequester().sendAuthRequest().
 * HTWXEntryActivity then broadcasts the response, and the single static ResponseReceiver decodes
 * it and calls the callback once. Only one receiver is registered at a time, so a newer helper's
 * register replaces the older helper's receiver and callback.
 */
package com.dalvotia.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.JsonConverter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录帮助类
 */

public class WxApiHelper {

    /**
     * Static and never reset: it is built by the first construction that finds an app id and is
     * then reused by every helper.
     */
    private static IWXAPI api;
    private Context context;
    private WxLoginCallback callback;
    private static ResponseReceiver responseReceiver;

    public static final String WX_RESPONSE = "result";
    public static final String WX_RESPONSE_TYPE = "resp_type";
    public static final String WX_RESPONSE_ACTION = "action_wx_response";


    public WxApiHelper(Context context) {

        this.context = context;

        String wxAppId = CommonUtils.getMetaDataString(
                context, "HTGUNITESDK_WXAPPID");

        // If the app id is empty, the api stays null and the next construction tries again. Once
        // it is set, later contexts or ids have no effect.
        if (api == null && !TextUtils.isEmpty(wxAppId)) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId);
            api.registerApp(wxAppId);
        }
    }

    public WxApiHelper setCallback(WxLoginCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 注册微信回复的接收器；之前的 helper 留下的接收器先注销，回复只交给本 helper 的回调
     */
    public WxApiHelper register() {
        // Unregisters the earlier receiver so that two receivers never both handle the same
        // response.
        if (responseReceiver != null) {
            responseReceiver.unregister();
        }
        responseReceiver = new ResponseReceiver();
        IntentFilter filter = new IntentFilter(WX_RESPONSE_ACTION);
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Uses the application context, so the registration is not tied to an activity's
            // lifetime.
            context.getApplicationContext().registerReceiver(responseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(responseReceiver, filter);
        }
        return this;
    }

    public IWXAPI getApi() {
        return api;
    }

    public AuthRequester getAuthRequester() {
        return new AuthRequester();
    }

    /**
     * Inner class that reads the enclosing helper's context and callback.
     */
    private class ResponseReceiver extends BroadcastReceiver {

        private String tag = "ResponseReceiver";

        /**
         * 一次回复之后注销，不再持有本 helper 及其 context
         */
        private void unregister() {
            context.getApplicationContext().unregisterReceiver(this);
            responseReceiver = null;
        }

        @Override
        public void onReceive(Context context, Intent data) {
            // Unregistered before any handling, so each register call serves at most one response.
            unregister();
            if (callback != null) {
                // Falls back to -1 if the type extra is missing.
                int respType = data.getIntExtra(WX_RESPONSE_TYPE, -1);
                String result = data.getStringExtra(WX_RESPONSE);
                Log.i(tag, "onReceive: " + result);
                // Decodes the JSON that HTWXEntryActivity built from BaseResp, and the error code
                // picks the callback. For example, ERR_USER_CANCEL calls onCancel and ERR_OK calls
                // onSuccess with the decoded response.
                Response resp = JsonConverter.getInstance().fromJson(result, Response.class);
                switch (resp.getErrCode()) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        callback.onDenied(respType);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        callback.onCancel(respType);
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        callback.onSuccess(respType, resp);
                        break;
                    default:
                        // 发送失败、不支持等其他错误码：登录失败
                        callback.onDenied(respType);
                        break;
                }
            }
        }
    }

    public class AuthRequester {

        AuthRequester() {
        }

        /**
         * 发送第三方登录请求
         */
        public void sendAuthRequest() {
            SendAuth.Req req = new SendAuth.Req();
            // Requests WeChat's user-info scope.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            // Uses the static api, which is null until some helper has found an app id.
            api.sendReq(req);
        }
    }
}
