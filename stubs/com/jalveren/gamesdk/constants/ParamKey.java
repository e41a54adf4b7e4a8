// Stand-in for the host game bridge's parameter keys (com.jalveren.gamesdk): only the keys the callers use.
package com.jalveren.gamesdk.constants;

public final class ParamKey {

    /** The JS method that receives a login result. */
    public static final String GAME_LOGIN = "gameLogin";

    private ParamKey() {
    }
}
