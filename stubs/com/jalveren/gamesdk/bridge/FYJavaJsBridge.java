// Stand-in for the host game bridge's Java-to-JavaScript channel (com.jalveren.gamesdk): keeps what the game's JS would receive; calls nothing outside.
package com.jalveren.gamesdk.bridge;

import android.util.Log;

import com.jalveren.gamesdk.model.ResultBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FYJavaJsBridge {

    private static final String TAG = "FYJavaJsBridge";

    /** One callJs call: the JS method and the result text it would receive. */
    public static final class Call {
        public final String method;
        public final String result;

        Call(String method, String result) {
            this.method = method;
            this.result = result;
        }

        @Override
        public String toString() {
            return method + " <- " + result;
        }
    }

    /** Every callJs call, in order. */
    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private FYJavaJsBridge() {
    }

    public static void callJs(String method, String result) {
        calls.add(new Call(method, result));
        Log.i(TAG, "callJs " + method + " <- " + result);
    }

    /** The result of the last callJs for this method, or null if there was none. */
    public static String getLastResult(String method) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call c = calls.get(i);
                if (method == null ? c.method == null : method.equals(c.method)) {
                    return c.result;
                }
            }
        }
        return null;
    }

    public static String buildResult(ResultBase result) {
        return result.toString();
    }
}
