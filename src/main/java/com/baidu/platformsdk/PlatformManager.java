package com.baidu.platformsdk;

import android.content.Context;

import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.account.model.LoginUser;

/**
 * The platform's view of the session.
 */
public final class PlatformManager {

    /** Nothing to prepare: getLoginUser reads the session as it is at each call. */
    public static void init() {
    }

    /** The session user, or null when nobody is logged in. */
    public static BDPlatformUser getLoginUser(Context context) {
        LoginUser user = SessionManager.Holder.INSTANCE.getLoginUser();
        // A new wrapper is made on each call, so two results for the same user are not the same
        // object.
        return user == null ? null : new BDPlatformUser(user);
    }
}
