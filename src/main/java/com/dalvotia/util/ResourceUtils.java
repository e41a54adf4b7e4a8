/*
 * Looks up resource ids by type and name in the calling context's own package, so code can refer
 * to layouts, views, drawables, colors, styles, dimensions and strings by name at run time.
 */
package com.dalvotia.util;

import android.content.Context;
import android.util.Log;

public class ResourceUtils {

    private static final String TAG = ResourceUtils.class.getSimpleName();

    public static int getResId(Context context, String name) {
        return findResourceId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return findResourceId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return findResourceId(context, "drawable", name);
    }

    public static int getColorId(Context context, String name) {
        return findResourceId(context, "color", name);
    }

    public static int getStyleId(Context context, String name) {
        return findResourceId(context, "style", name);
    }

    public static int getDimenId(Context context, String name) {
        return findResourceId(context, "dimen", name);
    }

    public static int getStringId(Context context, String name) {
        return findResourceId(context, "string", name);
    }

    private static int findResourceId(Context context, String defType, String name) {
        String pkg = context.getPackageName();
        // getIdentifier returns 0 when nothing matches; for example, getLayoutId(context, "main")
        // searches for layout/main in the package.
        int id = context.getResources().getIdentifier(name, defType, pkg);
        // A missing name is logged and still returns 0, so callers must check for 0 before using
        // the id.
        if (id == 0) {
            Log.e(TAG, "findResourceId: " + defType + "/" + name);
        }
        return id;
    }
}
