/*
 * Thin wrappers that read and write single string or boolean entries in a named private
 * SharedPreferences file. Every method goes through the application context, so the preferences
 * object does not keep the Activity that was passed in. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a write
 * already sees the new value.
 */
package com.dalvotia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static void putString(Context context, String filename, String keyname, String value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences.Editor editor = appContext
                .getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        editor.putString(keyname, value);
        // apply reports no failure, and the disk write is not awaited.
        editor.apply();
    }

    public static void putBoolean(Context context, String filename, String keyname, boolean value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences.Editor editor = appContext
                .getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyname, value);
        editor.apply();
    }

    public static void remove(Context context, String filename, String keyname) {
        Context appContext = context.getApplicationContext();
        SharedPreferences.Editor editor = appContext
                .getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        // Removing a key that is absent leaves the stored values unchanged.
        editor.remove(keyname);
        editor.apply();
    }

    public static String getString(Context context, String filename,
                                   String keyname, String defaultvalue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // Returns defaultvalue only when the key is absent; a key that holds a non-string value
        // throws ClassCastException.
        return prefs.getString(keyname, defaultvalue);
    }

    public static boolean getBoolean(Context context, String filename, String keyname, boolean defaultvalue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return prefs.getBoolean(keyname, defaultvalue);
    }
}
