/*
 * Subclasses build the content view in onInflateView and size the window in
 * onScreenOrientationChanged. onCreate removes the title bar and then calls the two in that order.
 */
package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Dialog whose content view comes from onInflateView when it is created; onScreenOrientationChanged
 * then sizes the window.
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; called after content is added, it
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onInflateView(LayoutInflater.from(context)));
        onScreenOrientationChanged();
    }

    public abstract View onInflateView(LayoutInflater inflater);

    public abstract void onScreenOrientationChanged();
}
