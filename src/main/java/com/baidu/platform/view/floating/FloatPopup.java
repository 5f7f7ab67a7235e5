/*
 * A popup shown in its own window: the caller sets the public fields, adds popupView to
 * windowManager itself and calls dismiss to take it off again; isShowing keeps dismiss from
 * removing twice.
 */
package com.baidu.platform.view.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 以独立窗口显示的弹出框，由调用方设置参数后加入 windowManager
 */
public class FloatPopup {
    public Context context;
    public WindowManager windowManager;
    public View contentView;
    public View popupView;
    public Drawable background;
    public boolean isShowing;
    public boolean aboveAnchor;
    public boolean outsideTouchable;
    public int width;
    public int height;
    public int lastWidth;
    public int lastHeight;
    public int animationStyle = -1;

    public FloatPopup(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 内容 view 可能还挂在上一次显示的容器里，显示前先取下
     */
    public void prepareShow() {
        // A View can have only one parent, and adding one still attached elsewhere throws
        // IllegalStateException.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public int computeAnimationResource() {
        // -1 means no animation was chosen and maps to 0, the default.
        return animationStyle == -1 ? 0 : animationStyle;
    }

    public void dismiss() {
        if (isShowing && popupView != null) {
            // Cleared before removal, so even when removeViewImmediate throws (for example, view
            // not attached) the popup is marked hidden; the exception is swallowed.
            isShowing = false;
            try {
                windowManager.removeViewImmediate(popupView);
            } catch (Exception ignored) {
            }
        }
    }

    public class PopupContainer extends FrameLayout {
        public PopupContainer(Context context) {
            super(context);
        }
    }
}
