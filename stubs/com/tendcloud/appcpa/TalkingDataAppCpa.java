// Stand-in for the TalkingData ad-tracking SDK: keeps what it is told; calls nothing outside.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class TalkingDataAppCpa {

    private static final String TAG = "TalkingDataAppCpa";

    /** Values given to the last init; null until init is called. */
    public static volatile String appId;
    public static volatile String channelId;

    /** Uids in the order they were reported. */
    public static final List<String> registered = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> logins = Collections.synchronizedList(new ArrayList<String>());

    private static String deviceId;

    private TalkingDataAppCpa() {
    }

    public static void init(Context context, String appId, String channelId) {
        TalkingDataAppCpa.appId = appId;
        TalkingDataAppCpa.channelId = channelId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    public static void onRegister(String uid) {
        registered.add(uid);
        Log.i(TAG, "onRegister uid=" + uid);
    }

    public static void onLogin(String uid) {
        logins.add(uid);
        Log.i(TAG, "onLogin uid=" + uid);
    }

    /** An id made by this stand-in: random, made on the first call and kept for the process. */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            Log.i(TAG, "getDeviceId made " + deviceId);
        }
        return deviceId;
    }
}
