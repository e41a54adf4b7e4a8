/*
 * Snapshot of the game package's id, version and channel, taken from DeviceInfo when get is
 * called. sdkversion is always "1.0". Calling get before DeviceInfo.init leaves the three fields
 * null.
 */
package com.dalvotia.bean.model;

import com.dalvotia.api.DeviceInfo;

/**
 * 客户端（游戏包）信息
 */
public class ClientInfo {
    private String productId;
    private String appversion;
    private String channel;
    private String sdkversion = "1.0";

    public static ClientInfo get() {
        ClientInfo info = new ClientInfo();
        info.productId = DeviceInfo.getInstance().getAppId();
        info.appversion = DeviceInfo.getInstance().getVersionName();
        info.channel = DeviceInfo.getInstance().getChannel();
        return info;
    }

    public String getProductId() {
        return productId;
    }
}
