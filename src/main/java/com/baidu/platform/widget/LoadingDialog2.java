/*
 * Full-screen dialog: once the themed Dialog is built, its window layout is set to match the
 * parent in both dimensions.
 */
package com.baidu.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 全屏的启动/加载框
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context, int themeResId) {
        super(context, themeResId);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
