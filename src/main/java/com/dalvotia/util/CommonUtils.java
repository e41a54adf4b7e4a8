/*
 * Static helpers that check phone and 18-character ID strings, parse integers with a fallback, and
 * read string or int values from the app's manifest meta-data.
 */
package com.dalvotia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 判断是否是合法的手机号
     *
     * @param mobile 手机字符串
     * @return true 合法
     */
    public static boolean isPhoneNumber(String mobile) {
        // A null mobile throws NullPointerException here; the pattern below already enforces the
        // same 11-character length.
        if (mobile.length() != 11) {
            return false;
        }
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        return pattern.matcher(mobile).matches();
    }

    /**
     * 验证身份证号是否合法
     *
     * @param id 18位身份证号
     * @return true 合法
     */
    public static boolean isIdCard(String id) {
        if (id == null || id.length() != 18) {
            return false;
        }
        // Seventeen digits, then a digit or an upper-case X; a lower-case x is rejected.
        if (!id.matches("^[0-9]{17}[0-9X]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkNumbers = "10X98765432".toCharArray();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += Character.getNumericValue(id.charAt(i)) * weights[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and sum % 11 picks the expected
        // last character; for example, a sum of 200 gives 200 % 11 = 2, so the last character must
        // be 'X'.
        return checkNumbers[sum % 11] == id.charAt(17);
    }

    /**
     * 将String转为int类型
     *
     * @param str          字符串
     * @param defaultValue 默认值
     * @return 转换成功则返回这个int值，否则返回默认值
     */
    public static int parseInt(String str, int defaultValue) {
        try {
            // Parsing through double accepts decimals and truncates toward zero, so "3.9" gives 3
            // and "-3.9" gives -3; values beyond int range clamp to Integer.MAX_VALUE or
            // MIN_VALUE, and null or unparsable text falls through to defaultValue.
            double d = Double.valueOf(str);
            return (int) d;
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
        return defaultValue;
    }

    /**
     * 获取MetaData属性中字符串的值
     */
    public static String getMetaDataString(Context context, String key) {
        String result = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null", and the check maps that
            // back to a null result; a value that is literally "null" is also returned as null.
            String temp = String.valueOf(info.metaData.getString(key));
            if (!"null".equals(temp))
                result = temp;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i("HTGameSDK", "checkMetaData: 获取MetaData的参数失败了，" + e.getMessage());
        }
        return result;
    }

    /**
     * 获取MetaData属性中数字的值
     */
    public static int getMetaDataInt(Context context, String key) {
        int result = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key or a non-int value gives 0, the same value that is returned on
            // failure.
            result = info.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i("HTGameSDK", "checkMetaData: 获取MetaData的参数失败了，" + e.getMessage());
        }
        return result;
    }

}
