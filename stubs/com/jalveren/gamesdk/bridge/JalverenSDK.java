// Stand-in for the host game bridge's plug-in type (com.jalveren.gamesdk): the methods a plug-in overrides; calls nothing outside.
package com.jalveren.gamesdk.bridge;

import android.app.Activity;
import android.content.Intent;

public abstract class JalverenSDK {

    public abstract void sdkInit(Activity activity, String params, FYSDK.Callback callBack);

    public abstract void onCreate(Activity activity, String params);

    public abstract void gameLogin(Activity activity, String params, FYSDK.Callback callBack);

    public abstract void accountLogout(Activity activity, String params, FYSDK.Callback callBack);

    public abstract void thirdLogout(Activity activity, String params, FYSDK.Callback callBack);

    public abstract void shiharau(Activity activity, String params, FYSDK.Callback callBack);

    public abstract void exit(Activity activity, String params, FYSDK.Callback callBack);

    public abstract void onPause(Activity activity, String params);

    public abstract void onStop(Activity activity, String params);

    public abstract void onResume(Activity activity, String params);

    public abstract void onDestroy(Activity activity, String params);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
