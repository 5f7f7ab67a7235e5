package com.baidu.platformsdk.account.model;

import android.text.TextUtils;

/**
 * The platform account behind a login: type 0 a passport account, 1 a guest, 2 another account;
 * uid is the account's id there and sign the signature the server gave for it.
 */
public class AccountData {
    public int type;
    public String uid;
    public String sign;
    public String extra;

    public boolean isSameAccount(AccountData other) {
        return other != null && type == other.type && TextUtils.equals(uid, other.uid);
    }

    @Override
    public String toString() {
        return "Account {type:" + type + ", uid:" + uid + "}";
    }
}
