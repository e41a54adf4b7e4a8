/*
 * Snapshot of the channel plus the default locale's language and country, read from DeviceInfo
 * each time get is called.
 */
package com.dalvotia.bean.model;

import com.dalvotia.api.DeviceInfo;

/**
 * 渠道和语言信息
 */
public class HtInfo {
    private String channel;
    private String lang;
    private String country;

    public static HtInfo get() {
        HtInfo info = new HtInfo();
        info.channel = DeviceInfo.getInstance().getChannel();
        info.lang = DeviceInfo.getInstance().getLanguage();
        info.country = DeviceInfo.getInstance().getCountry();
        return info;
    }
}
