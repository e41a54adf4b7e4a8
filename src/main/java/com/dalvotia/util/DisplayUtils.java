/*
 * Gives screen-size lookups, circular cropping of a bitmap, a blocking HTTP image download, and
 * masking of phone and ID-card strings for display. Every method is static and keeps no state. The
 * two screen methods read the DisplayMetrics of the context's resources, so their values follow
 * the current orientation. The masking methods return the input unchanged when it is null or too
 * short to hide anything.
 */
package com.dalvotia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 屏幕尺寸、头像和号码显示
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 圆形图片，以短边为直径
     */
    public static Bitmap roundBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        // The output is a square with the shorter side as its edge, and the CLAMP shader is
        // anchored at the origin. A 200x100 source therefore yields a 100x100 circle cut from the
        // left part of the image.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * 下载图片，失败返回null；不可在主线程调用
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not an image, so a null result can
                // mean either a failed request or undecodable data.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 138****5678
     */
    public static String maskPhone(String phone) {
        // Seven characters is the least that keeps three leading and four trailing characters, so
        // at exactly seven nothing is hidden and the stars are only inserted. An 11-digit
        // "13812345678" becomes "138****5678", and the result always has four stars whatever the
        // length.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 1101**********123X
     */
    public static String maskIdCard(String idCard) {
        if (idCard == null || idCard.length() < 8) {
            return idCard;
        }
        StringBuilder masked = new StringBuilder(idCard.substring(0, 4));
        // One star is written per hidden character, so the result keeps the input length. An
        // 18-character ID gets 10 stars, and an 8-character input gets none.
        for (int i = 4; i < idCard.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
