package com.baidu.platformsdk.account;

import org.json.JSONObject;

/**
 * Receives the end of an SSO attempt once: the account the SSO service answered, or null when it
 * gave none (error, no service, time out).
 */
interface SsoListener {
    void onSsoResult(JSONObject account);
}
