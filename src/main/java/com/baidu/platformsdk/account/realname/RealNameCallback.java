package com.baidu.platformsdk.account.realname;

/**
 * Told when the real-name step is over and the login may be tried again.
 */
public interface RealNameCallback {
    /**
     * Called only when the step passed; a failed step never calls this.
     */
    void onComplete();
}
