// Stand-in for the DataEye tracking SDK's event points: keeps what it is told; calls nothing outside.
package com.dataeye.tracking.sdk.trackingAPI;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DCTrackingPoint {

    private static final String TAG = "DCTrackingPoint";

    /** Uids in the order they were reported. */
    public static final List<String> createdAccounts = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> logins = Collections.synchronizedList(new ArrayList<String>());

    private DCTrackingPoint() {
    }

    public static void createAccount(String uid) {
        createdAccounts.add(uid);
        Log.i(TAG, "createAccount uid=" + uid);
    }

    public static void login(String uid) {
        logins.add(uid);
        Log.i(TAG, "login uid=" + uid);
    }
}
