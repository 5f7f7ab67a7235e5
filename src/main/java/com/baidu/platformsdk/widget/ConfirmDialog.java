/*
 * Builds a two-button message dialog from the layout bdp_dialog_confirm and looks its views up by
 * name. Each setter returns the dialog so calls can chain before show. A button setter writes
 * text, listener and colour and makes the button visible, so a button that is never set keeps the
 * visibility the layout gives it.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * A message with two buttons: A (left) and B (right).
 */
public class ConfirmDialog extends Dialog {

    /** A suggested button is drawn in the accent colour, the other one in grey. */
    public enum ButtonType { suggestion, notSuggestion }

    private final TextView content;
    private final TextView buttonA;
    private final TextView buttonB;

    public ConfirmDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and ids are resolved by name at runtime; a missing layout name gives id 0 and
        // setContentView fails.
        setContentView(ResourceHelper.getIdentifier(activity, "bdp_dialog_confirm", "layout"));
        content = findViewById(ResourceHelper.getIdentifier(activity, "txtContent", "id"));
        buttonA = findViewById(ResourceHelper.getIdentifier(activity, "btnA", "id"));
        buttonB = findViewById(ResourceHelper.getIdentifier(activity, "btnB", "id"));
    }

    public ConfirmDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener) {
        return setButtonA(text, listener, ButtonType.suggestion);
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        setButton(buttonA, text, listener, type);
        return this;
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        // Button B is always drawn as the suggested one; only button A takes a type.
        setButton(buttonB, text, listener, ButtonType.suggestion);
        return this;
    }

    private void setButton(TextView button, String text, View.OnClickListener listener, ButtonType type) {
        button.setText(text);
        button.setOnClickListener(listener);
        // Colours are ARGB: opaque blue for suggestion, opaque grey otherwise.
        button.setTextColor(type == ButtonType.suggestion ? 0xFF1E88E5 : 0xFF757575);
        button.setVisibility(View.VISIBLE);
    }
}
