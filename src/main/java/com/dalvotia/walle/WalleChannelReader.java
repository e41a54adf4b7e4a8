/*
 * Reads the channel data that was embedded in the running app's own APK. It resolves the installed
 * APK path from ApplicationInfo.sourceDir and passes that file to ChannelReader, either for a
 * ChannelInfo or for a string map. Nothing is cached, so each call reads the APK again.
 */
package com.dalvotia.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class WalleChannelReader {

    private WalleChannelReader() {

    }

    public static String getChannel(Context context) {
        // The two-argument lookup runs twice, so the APK is read twice, and the result is
        // "unknown" whenever no channel info is found.
        return getChannel(context, null) == null ? "unknown" : getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        ChannelInfo info = getChannelInfo(context);
        // A missing ChannelInfo yields the caller's default, which may be null.
        return info != null ? info.getChannel() : defaultChannel;

    }

    public static ChannelInfo getChannelInfo(Context context) {
        String sourceDir = getApkPath(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelReader.get(new File(sourceDir));
    }

    public static String get(Context context, String key) {
        Map<String, String> infoMap = getChannelInfoMap(context);
        // When no map can be read, every key lookup returns null.
        return infoMap == null ? null : infoMap.get(key);
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        String sourceDir = getApkPath(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelReader.getMap(new File(sourceDir));
    }

    private static String getApkPath(Context context) {

        String sourceDir = null;
        // Any Throwable is swallowed and null is returned, which the public methods treat as no
        // channel data.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                sourceDir = info.sourceDir;
            }
        } catch (Throwable e) {
            // 获取失败时返回 null
        }
        return sourceDir;
    }

}
