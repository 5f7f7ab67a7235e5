/*
 * Turns a '#'-separated info string into the text of an account-forbidden dialog and shows it. Any
 * missing part falls back to a string from resources. The dialog's single button closes it and
 * then notifies the optional callback.
 */
package com.baidu.platformsdk.account.forbidden;

import android.content.Context;
import android.view.View;

import com.baidu.platformsdk.account.dialog.AccountForbiddenDialog;
import com.baidu.platformsdk.resource.ResourceHelper;

import java.util.Arrays;

public final class AccountForbiddenHelper {

    /**
     * Positions in the info string, counted from 1, so each lookup subtracts one.
     */
    static final class FieldIndex {

        protected FieldIndex() {

        }

        public static final int INDEX_PHONE = 1;
        public static final int INDEX_TITLE = 2;
        public static final int INDEX_DESC = 3;
    }

    public static void showAccountForbidden(final Context context, String info, final ForbiddenCallback callback) {
        final AccountForbiddenDialog dialog = new AccountForbiddenDialog(context);
        dialog.setButton(context.getString(ResourceHelper.getIdentifier(context, "bdp_dialog_accountforbidden_ok", "string")), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != callback) {
                    callback.onConfirm();
                }
            }
        });

        // Three nulls, so a null or empty info falls back to all three default strings.
        String[] infoResult = new String[]{null, null, null};
        if (null != info && !info.isEmpty()) {
            // copyOf pads with null or cuts to three parts; for example "400#Title" gives {"400",
            // "Title", null}, so only the description uses its default. split also drops trailing
            // empty parts.
            infoResult = Arrays.copyOf(info.split("#"), 3);
        }

        String phone = infoResult[FieldIndex.INDEX_PHONE - 1];
        if (null == phone || phone.isEmpty()) {
            phone = context.getString(ResourceHelper.getIdentifier(context, "bdp_dialog_accountforbidden_phonenumber", "string"));
        }
        String title = infoResult[FieldIndex.INDEX_TITLE - 1];
        if (null == title || title.isEmpty()) {
            title = context.getString(ResourceHelper.getIdentifier(context, "bdp_dialog_accountforbidden_title", "string"));
        }
        String desc = infoResult[FieldIndex.INDEX_DESC - 1];
        if (null == desc || desc.isEmpty()) {
            desc = context.getString(ResourceHelper.getIdentifier(context, "bdp_dialog_accountforbidden_desc", "string"));
        }

        // The phone goes last, after a space, where the dialog's phone-number autolink marks it.
        String content = desc + " " + phone;
        dialog.setTitle(title);
        dialog.content = content;
        dialog.show();
    }
}
