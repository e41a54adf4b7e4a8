package com.dalvotia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static void putString(Context context, String filename, String keyname, String value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences.Editor sharedata = appContext
                .getSharedPreferences(filename, 0).edit();
        sharedata.putString(keyname, value);
        sharedata.apply();
    }

    public static void putBoolean(Context context, String filename, String keyname, boolean value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences.Editor sharedata = appContext
                .getSharedPreferences(filename, 0).edit();
        sharedata.putBoolean(keyname, value);
        sharedata.apply();
    }

    public static void remove(Context context, String filename, String keyname) {
        Context appContext = context.getApplicationContext();
        SharedPreferences.Editor sharedata = appContext
                .getSharedPreferences(filename, 0).edit();
        sharedata.remove(keyname);
        sharedata.apply();
    }

    public static String getString2(Context context, String filename,
                                    String keyname, String defaultvalue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedata = appContext.getSharedPreferences(filename, 0);
        return sharedata.getString(keyname, defaultvalue);
    }

    public static boolean getBoolean2(Context context, String filename, String keyname, boolean defaultvalue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedata = appContext.getSharedPreferences(filename, 0);
        return sharedata.getBoolean(keyname, defaultvalue);
    }
}
