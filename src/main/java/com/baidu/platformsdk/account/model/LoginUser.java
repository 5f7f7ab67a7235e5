package com.baidu.platformsdk.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountStore;
import com.baidu.platformsdk.net.SecretProvider;

/**
 * The logged-in platform user, as the server answers it (the JSON keys are the field names).
 */
public class LoginUser {
    public String userId;
    public boolean isGuest;
    public AccountData account;
    public String token;
    public String accountKey;
    public String userName;
    public String shortId;
    public String openId;
    public String uss;

    /** The stored user, or null when none is stored. */
    public static LoginUser load(Context context) {
        return new AccountStore().loadLoginUser(context, SecretProvider.get());
    }

    /**
     * load and persist both pass SecretProvider.get(), so stored data is read back with the same
     * value it was written with.
     */
    public void persist(Context context) {
        new AccountStore().saveLoginUser(context, this, SecretProvider.get());
    }

    /**
     * Valid needs a non-empty userId and token; account and the other fields may still be null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }
}
