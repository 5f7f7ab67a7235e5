/*
 * Holds one stored account (display name, login name, bind state, guest flag, sign time and a
 * credential with sign, uid and type) and converts it to and from JSON under short keys. fromJson
 * and toJson use the same keys, and both return null when the credential type is not 0, 1 or 2.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

import com.baidu.platformsdk.account.model.AccountData;

import org.json.JSONObject;

public final class PassportAccount
{
  public String accountName;
  public String loginName;
  public String bindState;
  public AccountData credential;
  public boolean isGuest;
  long signMillis;
  /**
   * Long.MIN_VALUE marks no bind state; this field is not written by toJson but rebuilt by
   * fromJson.
   */
  long bindTime = Long.MIN_VALUE;

  /**
   * Missing keys fall back to "" for name, null for lname and false for g. Example:
   * {"bs":"1","sign_millis":5,"type":0} gives bindTime 5, while an empty bs gives Long.MIN_VALUE.
   */
  public static PassportAccount fromJson(JSONObject json)
  {
    PassportAccount passport = new PassportAccount();
    passport.accountName = json.optString("name", "");
    passport.signMillis = json.optLong("sign_millis");
    passport.isGuest = json.optBoolean("g", false);
    passport.loginName = json.optString("lname", null);
    String bindState = json.optString("bs", "");
    passport.setBindState(bindState, TextUtils.isEmpty(bindState) ? Long.MIN_VALUE : passport.signMillis);

    int type = 0;
    AccountData accountData = new AccountData();
    passport.credential = accountData;
    accountData.sign = json.optString("sign");
    accountData.uid = json.optString("uid");
    // A missing type reads as -1 and so yields null, like any value outside 0 to 2.
    switch (json.optInt("type", -1)) {
    case 0:
      type = 0;
      break;
    case 1:
      type = 1;
      break;
    case 2:
      type = 2;
      break;
    default:
      return null;
    }
    accountData.type = type;

    return passport;
  }

  /**
   * Null or empty strings are written as "" and t_p is always false. Any exception inside,
   * including a null credential, is caught and yields null.
   */
  public static JSONObject toJson(PassportAccount account) {
    JSONObject json = new JSONObject();
    try {
      json.put("name", TextUtils.isEmpty(account.accountName) ? "" : account.accountName);
      json.put("sign_millis", account.signMillis);
      json.put("uid", account.credential.uid);
      json.put("sign", TextUtils.isEmpty(account.credential.sign) ? "" : account.credential.sign);
      json.put("t_p", false);
      json.put("g", account.isGuest);
      json.put("lname", TextUtils.isEmpty(account.loginName) ? "" : account.loginName);
      json.put("bs", !TextUtils.isEmpty(account.bindState) ? account.bindState : "");
      switch (account.credential.type) {
      case 0:
        json.put("type", 0);
        break;
      case 1:
        json.put("type", 1);
        break;
      case 2:
        json.put("type", 2);
        break;
      default:
        return null;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
    return json;
  }

  public final void setBindState(String bindState, long bindTime) {
    this.bindState = bindState;
    this.bindTime = bindTime;
  }

  /**
   * An account counts as valid only with a credential whose sign is non-empty.
   */
  public final boolean isValid() {
    return ( credential != null) && (!TextUtils.isEmpty(credential.sign));
  }

  /**
   * Neither this credential nor the argument may be null.
   */
  public final boolean isSameAccount(PassportAccount passport) {
    return credential.isSameAccount(passport.credential);
  }

  @Override
  public final String toString() {
    return "Passport {account:" + this.accountName + ", " + this.credential.toString() + ", at:" + this.signMillis + "}";
  }
}
