/*
 * Carries the message of a failed passport sign-in.
 */
package com.baidu.platformsdk.account.passport;

public class PassportError {
    public String message;

    public PassportError(String message) {
        this.message = message;
    }
}
