// Stand-in for the host game bridge's WeChat login controller (com.jalveren.gamesdk): records the fallback
// login request; calls nothing outside.
package com.jalveren.gamesdk.utils;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class WxLoginCtrl {

    private static final String TAG = "WxLoginCtrl";
    private static final WxLoginCtrl INSTANCE = new WxLoginCtrl();

    /** How many times loginByChannel was called, and the appId of the last call. */
    public final AtomicInteger loginByChannelCount = new AtomicInteger();
    public volatile String lastAppId;

    private WxLoginCtrl() {
    }

    public static WxLoginCtrl getInstance() {
        return INSTANCE;
    }

    /** The host's fallback login: recorded and logged only. */
    public void loginByChannel(Activity activity, String appId) {
        lastAppId = appId;
        int n = loginByChannelCount.incrementAndGet();
        Log.i(TAG, "loginByChannel #" + n + " appId=" + appId);
    }
}
