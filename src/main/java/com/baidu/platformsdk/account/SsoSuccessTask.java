package com.baidu.platformsdk.account;

import org.json.JSONObject;

/** Ends an SSO attempt with the account the service answered, on the handler's thread. */
final class SsoSuccessTask implements Runnable {
    private final SsoLoginHelper owner;
    private final JSONObject account;

    SsoSuccessTask(SsoLoginHelper owner, JSONObject account) {
        this.owner = owner;
        // The account object is kept by reference and handed to succeed unchanged.
        this.account = account;
    }

    @Override
    public void run() {
        owner.succeed(account);
    }
}
