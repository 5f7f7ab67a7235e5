package com.baidu.platformsdk.account;

/** Ends an SSO attempt without an account, on the handler's thread. */
final class SsoCompleteTask implements Runnable {
    private final SsoLoginHelper owner;

    SsoCompleteTask(SsoLoginHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.complete();
    }
}
