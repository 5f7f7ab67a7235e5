/*
 * Notified, with a Context, when the current login is no longer valid.
 */
package com.baidu.platformsdk;

import android.content.Context;

public interface LoginStateListener {
    void onLoginStateInvalid(Context context);
}
