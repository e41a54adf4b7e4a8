/*
 * Holds app and device details for the whole process in a lazily created singleton. init fills it
 * from the activity's application context: the package metadata app id, the version name, and the
 * channel from WalleChannelReader; it then runs initDeviceIds for the Android ID, IMEIs and MAC.
 * init must run before any getter that uses system services, or the null context throws
 * NullPointerException. Stored ids stay as read until initDeviceIds runs again, while operator,
 * network, language and country are read fresh on each call. ClientInfo, HtInfo and MobileInfo
 * copy their values from here.
 */
package com.dalvotia.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalvotia.util.CommonUtils;
import com.dalvotia.walle.WalleChannelReader;

import java.util.Locale;
import java.util.Random;

/**
 * 设备和应用信息
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {
    // volatile so that the double-checked lock in getInstance publishes a fully built instance to
    // other threads.
    private static volatile DeviceInfo instance;

    private Context context;
    private String appId;
    private String versionName;
    private String imei;
    private String imei2;
    private String androidId;
    private String macAddress;
    private String channel;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private DeviceInfo() {
    }

    public void init(Activity activity) {
        // The application context is kept so the singleton does not hold on to the activity.
        context = activity.getApplicationContext();
        appId = CommonUtils.getMetaDataString(context, "HTGUNITESDK_APPID");
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        channel = WalleChannelReader.getChannel(context);
        initDeviceIds();
    }

    /**
     * 读取设备标识，IMEI需要电话权限，授权后再次调用
     */
    public void initDeviceIds() {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Any failure leaves both IMEI fields empty. Examples are a missing phone permission
        // (SecurityException) or a null TelephonyManager (NullPointerException).
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            // The second slot is read only on API 23 and up, where getDeviceId(int) exists; older
            // systems get an empty string.
            imei2 = Build.VERSION.SDK_INT >= 23 ? tm.getDeviceId(1) : "";
        } catch (Exception e) {
            imei = "";
            imei2 = "";
        }
        // Any failure while reading the MAC, including a null WifiManager, leaves it empty.
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            macAddress = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            macAddress = "";
        }
    }

    /**
     * 注册时推荐的用户名：字母开头，后接数字
     */
    public static String suggestUsername() {
        // Makes one lowercase letter followed by nine random digits, ten characters in all, e.g.
        // "k048213975". The result is not checked against existing names, so it can collide.
        Random random = new Random();
        StringBuilder name = new StringBuilder();
        name.append((char) ('a' + random.nextInt(26)));
        for (int i = 0; i < 9; i++) {
            name.append(random.nextInt(10));
        }
        return name.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getChannel() {
        return channel;
    }

    public String getOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives an empty string when there is no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Gives "none" when there is no active network or it is not connected. Wi-Fi gives "wifi";
        // any other network gives its subtype name, such as "LTE" for mobile data.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
