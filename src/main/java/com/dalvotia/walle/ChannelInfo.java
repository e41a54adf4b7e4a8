/*
 * Holds the result of ChannelReader.get: the channel value and a map of the remaining keys,
 * without the channel entry.
 */
package com.dalvotia.walle;

import java.util.Map;

/**
 * The channel read from the APK and the other keys stored with it.
 */
public class ChannelInfo {
    private final String channel;
    /**
     * The map is kept and returned without copying, so callers share the same instance.
     */
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
