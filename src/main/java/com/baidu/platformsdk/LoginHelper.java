package com.baidu.platformsdk;

import android.content.Context;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.SessionManager;

/**
 * Opens the SDK's login and clears its session.
 */
public final class LoginHelper {
    /** The application the last login ran in (a retried login runs there too). */
    public static Context context;

    /** Opens the login page in the SDK host; the callback gets 0, or -1002 when cancelled. */
    public static void login(Context context, ICallback<Object> callback, int type) {
        // The application context rather than the activity, so the static field does not pin the
        // page.
        LoginHelper.context = context.getApplicationContext();
        BDContainerActivity.open(context, BDContainerActivity.FUNCTION_LOGIN, null, callback);
    }

    public static void reset() {
        SessionManager.Holder.INSTANCE.clearLoginUser();
    }
}
