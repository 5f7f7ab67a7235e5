package com.baidu.platformsdk.wxpay.installer;

import java.io.File;

/**
 * Result of a WeChat install: 0 installer started, 1 not connected, 2 download failed, 4 unreadable file.
 */
public interface InstallCallback {
    /**
     * file is null only for codes 1 and 2.
     */
    void onResult(int resultCode, String msg, File file);
}
