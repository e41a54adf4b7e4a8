/*
 * A static facade the game calls into. Each call is forwarded to the GameApi singleton, and before
 * any call whose result comes back later, the game's listener is stored in SdkCallbacks. The
 * expected order is onCreate, which sets up ByteDance and the trackers from manifest meta-data,
 * then initial with the activity, then login, pay and the other calls. The lifecycle hooks pause
 * and resume the trackers and unbind or rebind the floating ball. Static flags and Config switches
 * carry state between these calls.
 */
package com.dalvotia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dalvotia.api.Config;
import com.dalvotia.api.DeviceInfo;
import com.dalvotia.bean.model.OrderParams;
import com.dalvotia.bean.model.RoleParams;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.PrefsUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * SDK入口类
 */
@SuppressWarnings("all")
public final class HTGameSDK {
    private static final String TAG = "HTGameSDK";

    private HTGameSDK() {
    }

    /**
     * Set only by onCreate, when both TT meta-data values are present. It gates every TeaAgent
     * call in the lifecycle hooks.
     */
    public static boolean isOpenTouTiao = false;
    public static boolean gDefaultAutoLogin = false;
    /**
     * Passed straight to GameApi.login, where true skips the saved account and shows the quick
     * login window.
     */
    public static boolean isClickLogout = false;

    /**
     * 初始化
     */
    public static void initial(Activity activity) {
        // The check rejects a null activity, even though the message says Context.
        if (activity == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Device info is set up before the windows are built against the activity.
        DeviceInfo.getInstance().init(activity);
        GameApi.getInstance().attachActivity(activity);
    }

    /**
     * 显示登录页面
     */
    public static void login(OnLoginListener listener) {
        // The listener is stored first, so login windows can fetch it from SdkCallbacks when login
        // completes, as RegisterPage's finishLogin does.
        SdkCallbacks.getInstance().setLoginListener(listener);
        GameApi.getInstance().login(isClickLogout);
    }

    /**
     * 登出
     */
    public static void logout(OnLogoutListener listener) {
        GameApi.getInstance().logout(listener);
    }

    /**
     * 支付
     */
    public static void pay(OrderParams payParams, OnOrderPayListener listener) {
        // A null order throws before the listener is stored, so the earlier pay listener stays in
        // place.
        if (payParams == null) {
            throw new IllegalArgumentException("OrderParams cannot be null");
        }

        SdkCallbacks.getInstance().setPayListener(listener);
        GameApi.getInstance().pay(payParams);
    }

    /**
     * 提交角色信息
     *
     * @param roleParams 角色信息
     */
    public static void submitRoleInfoWithServerid(RoleParams roleParams) {
        GameApi.getInstance().submitRoleInfo(roleParams);
    }

    public static void showCenter() {
        GameApi.getInstance().showUserCenter();
    }

    public static void disableFloatingBall(Context context, boolean disable) {
        // The value is inverted before it is stored: disable=true writes false to ask_floating.
        // GameApi reads this key the next time initWindows runs.
        PrefsUtils.putBoolean(context, "xml_settings", "ask_floating", !disable);
    }

    public static void submitEvent(String eventName, Map<String, Object> parameter) {
        GameApi.getInstance().submitEvent(eventName, parameter);
    }

    // =========================================================================
    // lifecycle
    // =========================================================================

    public static void onCreate(Context context) {

        //字节跳动
        int aid = CommonUtils.getMetaDataInt(context, "TT_APPID");
        String appName = CommonUtils.getMetaDataString(context, "TT_APPNAME");
        // An aid of 0 or an empty app name leaves ByteDance off, and isOpenTouTiao stays false.
        if (aid != 0 && !TextUtils.isEmpty(appName)) {
            isOpenTouTiao = true;
            TeaAgent.init(TeaConfigBuilder.create(context)
                    .setAppName(appName)
                    .setChannel("htdata")
                    .setAid(aid)
                    .createTeaConfig());
        }
        // Tracking is set up on every onCreate, whether or not ByteDance was enabled.
        initTracking(context);
    }

    public static void onResume(Context context) {

        // 数据眼
        if (Config.dataEyeEnabled){
            // dataEyeEnabled becomes true only when initTracking found a DataEye key.
            DCTrackingAgent.resume(context);
        }

        //字节跳动
        if (isOpenTouTiao) {
            TeaAgent.onResume(context);
        }
        // This re-checks the latest order only if pay() has been called, because GameApi skips the
        // check when no pay window exists.
        GameApi.getInstance().checkPayOrder();
        //游戏切回到前台时，重新绑定浮球
        GameApi.getInstance().bindFloatingService(context);
    }

    public static void onPause(Context context) {

        //数据眼
        if (Config.dataEyeEnabled){
            DCTrackingAgent.pause(context);
        }

        //字节跳动
        if (isOpenTouTiao) {
            TeaAgent.onPause(context);
        }
        //游戏切到后台时，移除浮球
        GameApi.getInstance().unbindFloatingService(context);
    }

    public static void onStop(Context context) {

    }

    public static void onDestroy(Context context) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The floating ball is rebound to the stored activity, not to a context from the caller.
        if (Config.wxRequestCodeShare == requestCode) {
            GameApi.getInstance().bindFloatingService(GameApi.getInstance().getActivity());
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 请求被中断时 grantResults 为空
        if (requestCode == Config.wxRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DeviceInfo.getInstance().initDeviceIds();
            GameApi.getInstance().checkFirstInit();

            initTracking(GameApi.getInstance().getActivity());
        }
    }

    /**
     * Each of the three trackers starts only when its manifest key is non-empty, and it then sets
     * its Config flag to true. Nothing here sets a flag back to false. All of them use the fixed
     * channel "htdata".
     */
    private static void initTracking(Context context) {
        //TalkingData
        String tdAppId = CommonUtils.getMetaDataString(context, "HTGUNITESDK_ADKEY");
        if (!TextUtils.isEmpty(tdAppId)) {
            TalkingDataAppCpa.init(context, tdAppId, "htdata");
            Config.talkingDataCpaEnabled = true;
        }
        //TalkingDataGA
        String gaAppId = CommonUtils.getMetaDataString(context, "HTGUNITESDK_GAKEY");
        if (!TextUtils.isEmpty(gaAppId)) {
            TalkingDataGA.init(context, gaAppId, "htdata");
            Config.talkingDataGameEnabled = true;
        }
        //DataEye
        String deAppId = CommonUtils.getMetaDataString(context, "HTGUNITESDK_DEKEY");
        Log.i(TAG, "initTracking: DE appid="+deAppId );
        if (!TextUtils.isEmpty(deAppId)) {
            DCTrackingAgent.initWithAppIdAndChannelId(context, deAppId, "htdata");
            Log.i(TAG, "initTracking: DE 初始化完成.");
            Config.dataEyeEnabled = true;
        }
    }
}
