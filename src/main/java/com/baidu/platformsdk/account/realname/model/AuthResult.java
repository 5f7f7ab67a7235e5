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
        JSONObject object = new JSONObject(json);
        AuthResult result = new AuthResult();
        // A missing ResultCode becomes an empty string, which getErrorCode turns into -1.
        result.resultCode = object.optString("ResultCode");
        // The other fields are null when their key is absent.
        result.url = object.optString("Url", null);
        result.userName = object.optString("UserName", null);
        result.message = object.optString("Message", null);
        result.skipFlag = object.optString("SkipFlag", null);
        result.extraData = object.optString("ExtraData", null);
        return result;
    }

    /**
     * A null or non-numeric code gives -1; "0" gives 0.
     */
    public int getErrorCode() {
        try {
            return Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
