/*
 * Persists PassportAccount records and the login user in the bdp_account SharedPreferences.
 * Accounts are keyed by type and uid, so saving the same account again overwrites it; the login
 * user is stored as Gson JSON under a key ending in the secret, so each secret sees its own user.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.account.model.AccountData;
import com.baidu.platformsdk.account.model.LoginUser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one store of the login user and the PassportAccount records ("bdp_account" preferences).
 * The login user is kept per app secret.
 */
public final class AccountStore {
    public int timeout;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bdp_account", 0);
    }

    private static String key(AccountData data) {
        // Type 0 and uid 123 give account_0_123; a null uid becomes the text null.
        return "account_" + data.type + "_" + data.uid;
    }

    public PassportAccount getAccount(Context context, AccountData data) {
        String json = prefs(context).getString(key(data), null);
        try {
            // A missing key and malformed JSON both give null.
            return json == null ? null : PassportAccount.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void putAccount(Context context, AccountData data, long signMillis) {
        PassportAccount account = new PassportAccount();
        account.credential = data;
        account.signMillis = signMillis;
        JSONObject json = PassportAccount.toJson(account);
        // When toJson gives null nothing is written, and any earlier record for the key stays.
        if (json != null) {
            prefs(context).edit().putString(key(data), json.toString()).commit();
        }
    }

    public boolean saveLoginUser(Context context, LoginUser user, String secret) {
        // commit writes synchronously and returns whether the write succeeded.
        return prefs(context).edit().putString("user_" + secret, new Gson().toJson(user)).commit();
    }

    public LoginUser loadLoginUser(Context context, String secret) {
        // With no stored user the string is null, and Gson's fromJson returns null for null input.
        return new Gson().fromJson(prefs(context).getString("user_" + secret, null), LoginUser.class);
    }
}
