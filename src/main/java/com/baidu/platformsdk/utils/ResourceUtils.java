/*
 * Reads a string resource by name; an unknown name resolves to id 0, for which getString throws
 * Resources.NotFoundException.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceHelper;

public final class ResourceUtils {

    public static String getString(Context context, String name) {
        return context.getString(ResourceHelper.getIdentifier(context, name, "string"));
    }
}
