/*
 * Builds its layout in code, a horizontal row of spinner and text, so it needs no layout resource.
 * loadStatusShow updates the text and shows the dialog if it is hidden. loadStatusHide dismisses
 * it only when it is visible, so either may be called repeatedly.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's loading indicator: a spinner with an optional message; the back key does not close it.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        // 16dp in pixels, truncated: density 2.75 gives 44 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        setCancelable(false);
    }

    public void loadStatusShow(String msg) {
        messageView.setText(msg);
        // A null or empty message hides the text view, leaving only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
        if (!isShowing()) {
            show();
        }
    }

    public void loadStatusHide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
