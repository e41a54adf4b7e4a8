// Stand-in for the host game bridge's HTTP request type (com.jalveren.gamesdk): only the callback that HttpReqWrapper reports to.
package com.jalveren.gamesdk.utils;

public final class HttpReq {

    private HttpReq() {
    }

    /** Called on the main looper: onStart, then onSuccess or onFail, then onFinish. */
    public interface Callback {
        void onStart();

        void onFinish();

        void onSuccess(String res);

        void onFail(int errorCode, String res);
    }
}
