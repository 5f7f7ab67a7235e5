package com.baidu.platformsdk.pay.util;

import android.content.Context;

import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Shows the string resource of the given name.
 */
public class ToastUtil {

    /**
     * name is a string resource name, looked up each call with the given context.
     */
    public static void show(Context context, String name) {
        ToastUtils.show(context, ResourceUtils.getString(context, name));
    }
}
