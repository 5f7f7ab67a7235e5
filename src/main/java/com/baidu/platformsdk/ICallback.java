package com.baidu.platformsdk;

/**
 * Result of an SDK call: code 0 is success, any other code a failure with its message.
 */
public interface ICallback<T> {
    void onCallback(int code, String message, T data);
}
