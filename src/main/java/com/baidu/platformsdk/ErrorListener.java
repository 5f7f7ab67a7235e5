/*
 * Receives a failure as a numeric code and its message.
 */
package com.baidu.platformsdk;

public interface ErrorListener {
    void onError(int code, String message);
}
