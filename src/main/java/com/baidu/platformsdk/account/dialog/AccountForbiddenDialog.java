/*
 * Builds a dialog that cannot be cancelled and shows a title, a message whose phone numbers become
 * links, and one optional button. Callers set the title, the public content field and the button
 * first, and onInflateView reads them when it builds the view from the bdp_dialog_sure layout.
 * onScreenOrientationChanged sizes the window to the screen width less a margin on each side.
 */
package com.baidu.platformsdk.account.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.SdkUtils;
import com.baidu.platformsdk.widget.BaseDialog;

/**
 * 确认对话框
 */
public final class AccountForbiddenDialog extends BaseDialog {

    /**
     * 对话框内容
     */
    public String content;

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    private float textSize;

    private String title;

    /**
     * 对话框按钮字符
     */
    private String buttonText;

    /**
     * 对话框按钮回调
     */
    private View.OnClickListener buttonListener;

    public AccountForbiddenDialog(Context context) {
        super(context);
    }


    /**
     * 设置单个按钮。
     *
     * @param text     按钮上的字符。
     * @param listener 按钮回调。
     */
    public AccountForbiddenDialog setButton(String text, View.OnClickListener listener) {
        // Only stored here; the button is wired up in onInflateView, and returning this lets calls
        // be chained.
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    /**
     * 设置标题及标题字体大小。
     */
    public void setTitle(String title) {
        this.title = title;
        this.textSize = 20.0f;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {

        // Title, content and button are read only in this method, so they take effect only if set
        // before the view is inflated.
        final View contentView = inflater.inflate(ResourceHelper.getIdentifier(context, "bdp_dialog_sure", "layout"), null);
        this.titleView = contentView.findViewById(ResourceHelper.getIdentifier(this.context, "txtTitle", "id"));
        this.contentView = contentView.findViewById(ResourceHelper.getIdentifier(this.context, "txtContent", "id"));
        this.buttonView = contentView.findViewById(ResourceHelper.getIdentifier(this.context, "btnA", "id"));

        // Null or empty values leave the layout's own text in place, so each part is optional.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }

        if (!TextUtils.isEmpty(this.content)) {
            //文字中电话号码高亮
            this.contentView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            this.contentView.setText(this.content);
        }

        // The button is shown only when it has both a label and a listener; otherwise its
        // visibility stays as the layout defines it.
        if (!TextUtils.isEmpty(this.buttonText) && null != this.buttonListener) {
            this.buttonView.setText(this.buttonText);
            this.buttonView.setOnClickListener(this.buttonListener);
            this.buttonView.setVisibility(View.VISIBLE);
        }

        // With cancel turned off, a back press does not close the dialog, so the button is the way
        // out.
        setCancelable(false);
        return contentView;
    }

    @Override
    public void onScreenOrientationChanged() {

        int orientation = SdkUtils.getOrientation(this.context);
        int width = 0;
        // A 25 dp margin on each side; for example, if dip2px gives 75 px and the width is 1080
        // px, the window becomes 930 px wide.
        int padding = SdkUtils.dip2px(this.context, 25.0f);

        // Portrait takes the screen width and landscape the display width; any other orientation
        // value leaves width at 0.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            width = SdkUtils.getScreenWidth(this.context) - padding * 2;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            width = SdkUtils.getDisplayWidth(this.context) - padding * 2;
        }

        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }
}
