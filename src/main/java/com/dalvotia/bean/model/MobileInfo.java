/*
 * Snapshot of device details copied from DeviceInfo on each get call. Operator and network are
 * read live; the ids are as DeviceInfo last stored them.
 */
package com.dalvotia.bean.model;

import android.os.Build;

import com.dalvotia.api.DeviceInfo;

/**
 * 手机设备信息
 */
public class MobileInfo {
    private String imei;
    private String imei2;
    private String androidid;
    private String mac;
    private String operator;
    private String network;
    private String devicetype;
    private String osversion;

    public static MobileInfo get() {
        DeviceInfo device = DeviceInfo.getInstance();
        MobileInfo info = new MobileInfo();
        info.imei = device.getImei();
        info.imei2 = device.getImei2();
        info.androidid = device.getAndroidId();
        info.mac = device.getMacAddress();
        info.operator = device.getOperator();
        info.network = device.getNetworkType();
        // Maker and model are joined by one space, e.g. maker "M" and model "X1" give "M X1".
        info.devicetype = device.getManufacturer() + " " + device.getModel();
        // The OS version is the API level as a string, e.g. "29", not the release name.
        info.osversion = String.valueOf(Build.VERSION.SDK_INT);
        return info;
    }
}
