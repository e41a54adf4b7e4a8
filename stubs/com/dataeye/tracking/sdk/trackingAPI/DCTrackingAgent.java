// Stand-in for the DataEye tracking SDK's agent: keeps what it is told; calls nothing outside.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class DCTrackingAgent {

    private static final String TAG = "DCTrackingAgent";

    /** Values given to the last initWithAppIdAndChannelId; null until it is called. */
    public static volatile String appId;
    public static volatile String channelId;

    public static final AtomicInteger resumeCount = new AtomicInteger();
    public static final AtomicInteger pauseCount = new AtomicInteger();

    private static String uid;

    private DCTrackingAgent() {
    }

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        DCTrackingAgent.appId = appId;
        DCTrackingAgent.channelId = channelId;
        Log.i(TAG, "initWithAppIdAndChannelId appId=" + appId + " channelId=" + channelId);
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume #" + resumeCount.incrementAndGet());
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause #" + pauseCount.incrementAndGet());
    }

    /** An id made by this stand-in: random, made on the first call and kept for the process. */
    public static synchronized String getUID(Context context) {
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            Log.i(TAG, "getUID made " + uid);
        }
        return uid;
    }
}
