package com.baidu.platformsdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the parameters handed to the platform's H5 pages (Base64 of the UTF-8 text).
 */
public class Encryptor {
    public String encrypt(String text) {
        // NO_WRAP keeps the output on one line, with no newlines inside a URL parameter.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
