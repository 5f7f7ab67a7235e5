/*
 * Base of the floating widget: static flags shared by every instance (bubble showing, current edge
 * selector), plus per-instance icon, delayed task and a Handler on the context's main looper.
 */
package com.baidu.platform.view.floating;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

/**
 * 悬浮计基类：图标、主线程 Handler 与共享的显示状态
 */
public class BaseFloatView {
    /** 大泡泡是否在显示 */
    protected static boolean sBubbleShowing;
    /** 当前停靠边的图标 selector */
    protected static int sSelectorRes;

    protected Handler mHandler;
    protected ImageView mIconView;
    protected Runnable mDelayedRunnable;

    public BaseFloatView(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }
}
