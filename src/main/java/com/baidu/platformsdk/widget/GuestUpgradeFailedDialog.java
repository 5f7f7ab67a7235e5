package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * Shown when a guest upgrade is refused because the chosen account already belongs to another
 * game account: offers to log in with that account or to choose another one.
 */
public class GuestUpgradeFailedDialog extends Dialog {
    private final TextView content;
    private final View accountLoginButton;
    private final View accountChangeButton;
    private final View closeButton;

    public GuestUpgradeFailedDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getIdentifier(activity, "bdp_dialog_guest_upgrade_failed", "layout"));
        content = findViewById(ResourceHelper.getIdentifier(activity, "txtContent", "id"));
        // View ids are looked up by name in the host app's resources.
        accountLoginButton = findViewById(ResourceHelper.getIdentifier(activity, "btnAccountLogin", "id"));
        accountChangeButton = findViewById(ResourceHelper.getIdentifier(activity, "btnAccountChange", "id"));
        closeButton = findViewById(ResourceHelper.getIdentifier(activity, "imgClose", "id"));
    }

    public void setContent(String text) {
        content.setText(text);
    }

    /** The change button shows only when asked for. */
    public void setAccountChangeListener(boolean shown, View.OnClickListener listener) {
        // Passing false hides the button, but the listener is still attached.
        accountChangeButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        accountChangeButton.setOnClickListener(listener);
    }

    /**
     * No listeners are set in the constructor, so each control does nothing until its setter is
     * called.
     */
    public void setAccountLoginListener(View.OnClickListener listener) {
        accountLoginButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
