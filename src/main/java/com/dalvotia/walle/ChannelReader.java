/*
 * Reads channel data from an APK file in three layers. getRaw fetches the bytes stored under an id
 * through ApkUtil.findIdValue and decodes them as UTF-8. getMap parses that text as a JSON object
 * into a string map, and get splits the channel entry from the other keys. Every failure along the
 * way comes back as null instead of an exception, whether the block or the id is missing, an I/O
 * error occurs or the JSON is malformed.
 */
package com.dalvotia.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel payload: UTF-8 JSON text {"channel":"...", ...extra keys} stored in the
 * APK Signing Block under CHANNEL_KEY.
 */
public final class ChannelReader {
    public static final int CHANNEL_KEY = 0x71777777;
    /**
     * This is the JSON key that holds the channel value.
     */
    public static final String CHANNEL = "channel";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ChannelReader() {
    }

    /**
     * Returns the channel and the other keys, or null when there is no channel.
     */
    public static ChannelInfo get(File apkFile) {
        Map<String, String> map = getMap(apkFile);
        // A payload that parses but has no "channel" key also gives null.
        if (map == null || map.get(CHANNEL) == null) {
            return null;
        }
        // The channel entry is removed from a copy, so extraInfo holds only the other keys. For
        // {"channel":"a","x":"1"} the result is channel "a" with extras {x=1}.
        Map<String, String> extraInfo = new HashMap<String, String>(map);
        String channel = extraInfo.remove(CHANNEL);
        return new ChannelInfo(channel, extraInfo);
    }

    /**
     * Returns every key of the channel JSON, or null when absent or unreadable.
     */
    public static Map<String, String> getMap(File apkFile) {
        String raw = getRaw(apkFile, CHANNEL_KEY);
        if (raw == null) {
            return null;
        }
        try {
            // Text that is not a JSON object throws JSONException and gives null.
            JSONObject json = new JSONObject(raw);
            Map<String, String> map = new HashMap<String, String>();
            // The HashMap does not keep the key order of the JSON text.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Non-string values are kept as their JSON text.
                map.put(key, json.getString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns the payload stored under id as a UTF-8 string, or null when absent or unreadable.
     */
    public static String getRaw(File apkFile, int id) {
        try {
            ByteBuffer value = ApkUtil.findIdValue(apkFile, id);
            if (value == null) {
                return null;
            }
            // All remaining bytes of the value are copied. Reading through duplicate leaves the
            // returned buffer's position where it was.
            byte[] bytes = new byte[value.remaining()];
            value.duplicate().get(bytes);
            return new String(bytes, UTF_8);
        } catch (IOException e) {
            return null;
        } catch (SignatureNotFoundException e) {
            return null;
        }
    }
}
