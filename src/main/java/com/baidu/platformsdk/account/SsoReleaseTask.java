package com.baidu.platformsdk.account;

/** Releases an SSO helper (timeout and service binding) on the handler's thread. */
final class SsoReleaseTask implements Runnable {
    private final SsoLoginHelper owner;

    SsoReleaseTask(SsoLoginHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.release();
    }
}
