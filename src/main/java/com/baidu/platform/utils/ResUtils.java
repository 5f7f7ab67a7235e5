/*
 * Resolves resource ids by name for one resource type per method, passing every lookup to
 * ResourceHelper.getIdentifier with the matching type string: id, layout, drawable, style or
 * string.
 */
package com.baidu.platform.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceHelper;

public class ResUtils {

    public static int getId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, name, "string");
    }
}
