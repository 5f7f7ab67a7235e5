package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One SDK page, shown by its ActivityContext: createView, onViewCreated, bindView,
 * onShow(activity, view) once, then onShow(true, extra) each time it is shown.
 */
public abstract class SdkContext {
    public ActivityContext activityContext;
    /**
     * Set by ActivityContext.showController and used to restore this page when back pops the page
     * above it.
     */
    View view;

    public SdkContext(ActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    public abstract View createView(Activity activity);

    public void onViewCreated(Activity activity, View view) {
    }

    public void bindView(Activity activity, View view) {
    }

    public void onShow(Activity activity, View view) {
    }

    public void onShow(boolean shown, Bundle extra) {
    }

    /** True when the page consumed the press. */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
    }

    public void loadContent() {
    }

    /**
     * Returns the host activity, so it is valid only while activityContext is set.
     */
    public Context getContext() {
        return activityContext.activity;
    }

    /** Hands the result to whoever opened the host, which then finishes. */
    public void notifyResult(int code, String message) {
        // Only the first result of the host counts, and the host finishes either way.
        activityContext.notifyResult(code, message);
    }

    public void openPage(SdkContext page, Bundle extra) {
        // The new page replaces the content view; this page stays on the host's stack for back.
        activityContext.showController(page, extra);
    }

    public void showLoading(int messageResId) {
        // The string is resolved through the host activity's resources.
        showLoading(getContext().getString(messageResId));
    }

    public void showLoading(String message) {
        activityContext.showLoading(message);
    }

    public void hideLoading() {
        activityContext.hideLoading();
    }
}
