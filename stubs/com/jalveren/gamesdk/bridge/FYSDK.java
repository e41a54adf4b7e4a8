// Stand-in for the host game bridge's SDK holder (com.jalveren.gamesdk): only the result callback type that plug-ins use.
package com.jalveren.gamesdk.bridge;

import com.jalveren.gamesdk.model.ResultBase;

public final class FYSDK {

    private FYSDK() {
    }

    /** How a plug-in hands a result back to the host. */
    public interface Callback {
        void onResult(ResultBase result);
    }
}
