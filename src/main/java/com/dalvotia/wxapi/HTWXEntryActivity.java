/*
 * Receives WeChat SDK callbacks for the app and relays each response back into the app as a
 * broadcast. Both onCreate and onNewIntent hand the current intent to the shared IWXAPI, and the
 * activity finishes if the intent is not handled. onResp turns the response into JSON and
 * broadcasts it with its type under WX_RESPONSE_ACTION, where WxApiHelper's receiver picks it up.
 */
package com.dalvotia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalvotia.util.JsonConverter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信入口Activity
 */

public abstract class HTWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private String TAG = "HTWXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper stores the IWXAPI in a static field shared by every helper, so this is the
        // same instance login requests use. It stays null if the app id meta-data is empty.
        api = new WxApiHelper(this).getApi();
        try {
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new one.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "onReq: ");
    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        Log.i(TAG, "onResp: " + type);
        Intent intent = new Intent(WxApiHelper.WX_RESPONSE_ACTION);
        // Limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra(WxApiHelper.WX_RESPONSE_TYPE, type);
        // 将bean对象转化成json，通过广播传输
        String result = JsonConverter.getInstance().toJson(resp);
        Log.i(TAG, "onResp: " + result);
        intent.putExtra(WxApiHelper.WX_RESPONSE, result);
        sendBroadcast(intent);
        // Closes once the response has been relayed.
        finish();
    }
}
