package com.baidu.platformsdk.account;

/** Ends an SSO attempt without an account, on the handler's thread. */
final class SsoFailTask implements Runnable {
    private final SsoLoginHelper owner;

    SsoFailTask(SsoLoginHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fail();
    }
}
