/*
 * Captures an Activity window together with a PopupWindow drawn over it, and writes bitmaps to
 * files. captureWindow renders the drawing caches of both views and draws the popup onto a mutable
 * copy of the window image. saveScreenshot passes a bitmap to saveBitmap, which calls prepareFile
 * and ensureDirectory before compressing, and then asks the media scanner to index the new file.
 */
package com.dalvotia.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScreenshotUtils {

    public static boolean saveScreenshot(Activity activity, Bitmap bitmap) {
        try {
            String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            //获取图片的名称并保存成.jpg格式
            String filename = "Screenshot_" + System.currentTimeMillis() + ".jpg";
            // The file goes in DCIM under the external storage root and is named by the current
            // time in milliseconds, such as Screenshot_1234.jpg.
            String root = sdCardRoot + "/DCIM/";
            File combine = new File(root + filename);
            //把图片保存到文件
            if (!saveBitmap(bitmap, combine, Bitmap.CompressFormat.JPEG)) {
                return false;
            }
            //保存图片后发送广播通知更新数据库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + root + filename));
            activity.sendBroadcast(intent);
            return true;
        } catch (Throwable e) {
            // Any error thrown along the way is reported only as false.
            return false;
        }
    }

    //Activity截屏
    public static Bitmap captureWindow(Activity activity, PopupWindow popupWindow) throws Throwable {
        //截屏父窗口
        View v = activity.getWindow().getDecorView();
        // The drawing cache must be built before getDrawingCache can return a bitmap of the view.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The top 50 pixel rows of the window are cut off, and copy makes a mutable ARGB_8888
        // bitmap so the Canvas below can draw on it.
        Bitmap baseBitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 50, v.getWidth(),
                v.getHeight() - 50).copy(Bitmap.Config.ARGB_8888, true);

        //截屏子窗口
        View windowView = popupWindow.getContentView();
        int[] locationBase = new int[2]; //窗口依赖View坐标(Root View)，以它为准
        int[] location = new int[2];
        v.getLocationOnScreen(locationBase);
        windowView.getLocationOnScreen(location);
        windowView.setDrawingCacheEnabled(true);
        windowView.buildDrawingCache();
        Bitmap tempBitmap = Bitmap.createBitmap(windowView.getDrawingCache(), 0, 0, windowView.getWidth(),
                windowView.getHeight());

        Canvas canvas = new Canvas(baseBitmap);
        // The popup is placed at its screen offset from the window and moved up 50 to match the
        // crop; for example, a window at (0,0) and a popup at (100,300) draw the popup at
        // (100,250).
        canvas.drawBitmap(tempBitmap, location[0] - locationBase[0], location[1] - locationBase[1] - 50, new Paint());

        v.destroyDrawingCache();
        windowView.destroyDrawingCache();
        return baseBitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, File destFile, Bitmap.CompressFormat
            compressFormat) {
        // A null bitmap, or a destination that cannot be recreated, fails before any stream is
        // opened.
        if (bitmap == null || !prepareFile(destFile)) {
            return false;
        }
        boolean result = false;
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // Quality 100 is the highest setting, and the PNG format ignores it.
            result = bitmap.compress(compressFormat, 100, outputStream);
            if (!bitmap.isRecycled()) {
                // The bitmap is recycled after compressing, so the caller must not draw or reuse
                // it once saveBitmap returns.
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }

        // Any existing file is deleted first so that createNewFile can succeed; a file that cannot
        // be deleted fails the save.
        if (file.exists() && !file.delete()) {
            return false;
        }

        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        boolean result = false;
        try {
            result = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    private static boolean ensureDirectory(File dirFile) {
        if (dirFile == null) {
            return false;
        } else if (dirFile.exists()) {
            // An existing path that is a plain file fails the check and is not replaced.
            return dirFile.isDirectory();
        } else {
            // mkdirs also creates any missing parent folders, and returns false if the directories
            // cannot be made.
            return dirFile.mkdirs();
        }
    }

}
