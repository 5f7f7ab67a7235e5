package com.baidu.platformsdk;

import com.baidu.platformsdk.account.model.LoginUser;

/**
 * The logged-in user as the game and the SDK's own pages see it.
 */
public class BDPlatformUser {

    /** The platform an account belongs to; every account of this SDK is a Baidu one. */
    public enum UserType { Baidu, _91, Duoku }

    private final LoginUser user;

    /**
     * Package-private, so only this package wraps a session user.
     */
    BDPlatformUser(LoginUser user) {
        this.user = user;
    }

    public boolean isGuest() {
        return user.isGuest;
    }

    public UserType getUserType() {
        // Always Baidu, whatever the user; the other constants are never returned here.
        return UserType.Baidu;
    }

    public String getDisplayName() {
        return user.userName;
    }
}
