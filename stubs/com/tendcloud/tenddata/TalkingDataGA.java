// Stand-in for the TalkingData game-analytics SDK: keeps what it is told; calls nothing outside.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public final class TalkingDataGA {

    private static final String TAG = "TalkingDataGA";

    /** Values given to the last init; null until init is called. */
    public static volatile String appId;
    public static volatile String channelId;

    private TalkingDataGA() {
    }

    public static void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }
}
