/*
 * Registers the app with WeChat each time this receiver fires. It reads the app id from the
 * manifest meta-data key HTGUNITESDK_WXAPPID and skips registration if the id is missing or empty.
 */
package com.dalvotia.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvotia.util.CommonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 类描述：    微信注册广播
 */
public class HTWeChatRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Created without an app id; registerApp supplies the id below.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        String wxAppId = CommonUtils.getMetaDataString(
                context, "HTGUNITESDK_WXAPPID");

        if (!TextUtils.isEmpty(wxAppId)) {
            api.registerApp(wxAppId);
        }
    }
}
