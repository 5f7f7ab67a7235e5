/*
 * White frame with the splash logo, decoded from the drawable named bd_splash_logo, centred at its
 * natural size; the decoded bitmap stays in a public field.
 */
package com.baidu.platform.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.platform.utils.ResUtils;

/**
 * 初始化时的闪屏：居中显示闪屏图片
 */
public class SplashView extends FrameLayout {
    public Bitmap bitmap;

    public SplashView(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(),
                ResUtils.getDrawableId(context, "bd_splash_logo"));
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 0xFFFFFFFF is opaque white in ARGB.
        setBackgroundColor(0xFFFFFFFF);
    }
}
