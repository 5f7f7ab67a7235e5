package com.baidu.platformsdk.account.realname.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real-name answer: of the server's check (ResultCode "0" with the page Url, otherwise
 * Message / SkipFlag / ExtraData) and of the verification page (ResultCode "0" when verified).
 */
public class AuthResult {
    public String resultCode;
    public String url;
    public String userName;
    public String message;
    public String skipFlag;
    public String extraData;
    public String sessionId;

    public static AuthResult parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        AuthResult r = new AuthResult();
        r.resultCode = o.optString("ResultCode");
        r.url = o.optString("Url", null);
        r.userName = o.optString("UserName", null);
        r.message = o.optString("Message", null);
        r.skipFlag = o.optString("SkipFlag", null);
        r.extraData = o.optString("ExtraData", null);
        return r;
    }

    public int getErrorCode() {
        try {
            return Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
