package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * The host of SDK pages inside one activity: shows pages (back returns to the previous one),
 * and hands the first result to the opener's callback; a host closed without a result
 * reports cancel (-1002).
 */
public class ActivityContext {
    public final Activity activity;
    private final ICallback<Object> callback;
    private final ArrayList<SdkContext> pages = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private boolean resultSent;

    public ActivityContext(Activity activity, ICallback<Object> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Order matters: the view is created and bound, the page is pushed and shown, and only then do
     * the shown hooks run. page.view is kept so back can restore it.
     */
    public void showController(SdkContext page, Bundle extra) {
        View view = page.createView(activity);
        page.onViewCreated(activity, view);
        page.bindView(activity, view);
        page.view = view;
        pages.add(page);
        activity.setContentView(view);
        page.onShow(activity, view);
        page.onShow(true, extra);
    }

    public void onBackPressed() {
        // The topmost page gets the first chance to consume back.
        SdkContext page = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        if (page != null && page.onBackPressed()) {
            return;
        }
        // With zero or one page left, back closes the host instead of popping a page.
        if (pages.size() < 2) {
            finish();
            return;
        }
        // The popped page is destroyed before the previous view returns; the previous page's
        // onShow gets a null extra.
        pages.remove(pages.size() - 1).onDestroy();
        SdkContext previous = pages.get(pages.size() - 1);
        activity.setContentView(previous.view);
        previous.onShow(true, null);
    }

    public void notifyResult(int code, String message) {
        // Only the first result reaches the callback; later calls still finish the activity.
        if (!resultSent) {
            resultSent = true;
            if (callback != null) {
                callback.onCallback(code, message, null);
            }
        }
        finish();
    }

    public void finish() {
        activity.finish();
    }

    /** Clears what a page left over the views before it swaps them. */
    public void resetViews() {
        hideLoading();
    }

    public void showLoading(String message) {
        // The dialog is created once, on first use, and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.loadStatusShow(message);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.loadStatusHide();
        }
    }

    /** Called by the host activity when it is destroyed. */
    public void onDestroy() {
        hideLoading();
        for (SdkContext page : pages) {
            page.onDestroy();
        }
        pages.clear();
        // Pages are destroyed first; cancel is reported only if no result was sent, and its finish
        // call reaches an activity that is already being destroyed.
        if (!resultSent) {
            notifyResult(-1002, ResourceUtils.getString(activity, "bdp_result_cancel"));
        }
    }
}
