package com.baidu.platformsdk.resource;

import android.content.Context;

/**
 * Looks resources up by name in the app package, so the SDK needs no R class.
 */
public final class ResourceHelper {

    /**
     * Returns 0 when no resource of that name and type exists in the app package.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Same lookup as getIdentifier.
     */
    public static int getResId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    /**
     * Same lookup as getIdentifier.
     */
    public static int getId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }
}
