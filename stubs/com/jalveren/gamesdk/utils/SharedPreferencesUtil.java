// Stand-in for the host game bridge's preferences helper (com.jalveren.gamesdk): stores values in one SharedPreferences file.
package com.jalveren.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SharedPreferencesUtil {

    private static final String TAG = "SharedPreferencesUtil";
    /** The file this stand-in writes; a test can open it with the same name. */
    public static final String FILE_NAME = "host_bridge_data";

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** String, Integer, Boolean, Long or Float; null removes the key; other types are refused. */
    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("unsupported type " + value.getClass().getName() + " for " + key);
        }
        editor.apply();
        Log.i(TAG, "saveData " + key + "=" + value);
    }

    /** Read as the default value's type; with a null default, whatever is stored (or null). */
    public static Object getData(Context context, String key, Object defaultValue) {
        SharedPreferences p = prefs(context);
        if (defaultValue == null) {
            return p.getAll().get(key);
        } else if (defaultValue instanceof String) {
            return p.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return p.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return p.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return p.getFloat(key, (Float) defaultValue);
        }
        throw new IllegalArgumentException("unsupported type " + defaultValue.getClass().getName() + " for " + key);
    }
}
