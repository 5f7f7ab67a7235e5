package com.baidu.platformsdk.request;

/** A running request that can be canceled. */
public interface RequestHandle {
    /**
     * Stops the request; TaskExecutor also runs the task's onStop hook.
     */
    void cancel();
}
