// Stand-in for the ByteDance (Toutiao) app-log SDK's agent: keeps what it is told; calls nothing outside.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class TeaAgent {

    private static final String TAG = "TeaAgent";

    /** The config given to the last init; null until init is called. */
    public static volatile TeaConfig config;
    /** The last user id set; null until setUserUniqueID is called. */
    public static volatile String userUniqueId;

    public static final AtomicInteger resumeCount = new AtomicInteger();
    public static final AtomicInteger pauseCount = new AtomicInteger();

    private TeaAgent() {
    }

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i(TAG, "init " + teaConfig);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume #" + resumeCount.incrementAndGet());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause #" + pauseCount.incrementAndGet());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
