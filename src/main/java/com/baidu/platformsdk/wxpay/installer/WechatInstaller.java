/*
 * getInstallInfo rates the installed WECHAT_PACKAGE by its version code against MIN_VERSION_CODE.
 * install checks connectivity on the calling thread, downloads to a fixed file on a new thread,
 * and checks that the file parses as a package archive. Then, on the main thread, it launches the
 * system installer on success and reports a code to the callback. Because the file name is fixed,
 * each download overwrites the previous one.
 */
package com.baidu.platformsdk.wxpay.installer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.wxpay.WechatInstallInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the installed WeChat, and downloads and starts the install of its package.
 */
public final class WechatInstaller {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The oldest WeChat version the social sign-in works with. */
    static final int MIN_VERSION_CODE = 1020;

    public static WechatInstallInfo getInstallInfo(Activity activity) {
        WechatInstallInfo info = new WechatInstallInfo();
        try {
            PackageInfo pkg = activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            // Version code 1020 or higher is level 2; a lower one such as 1000 gives level 1 with
            // updateVersion 1000.
            if (pkg.versionCode >= MIN_VERSION_CODE) {
                info.supportLevel = 2;
            } else {
                info.supportLevel = 1;
                info.updateVersion = pkg.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not installed, updateVersion keeps its default of 0.
            info.supportLevel = 0;
        }
        return info;
    }

    /** Downloads url into the app's files on a worker thread; the callback runs on the main thread. */
    public static void install(final Activity activity, int flags, final String url, final InstallCallback callback) {
        // Created on the calling thread so the worker can post its result back to the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // This result is delivered synchronously on the caller's thread, unlike the others,
            // which are posted to the main thread.
            callback.onResult(1, "not connected", null);
            return;
        }
        final File file = new File(activity.getFilesDir(), "wechat.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed download gives 2 without touching the package manager; a saved file
                // that getPackageArchiveInfo cannot parse gives 4; otherwise the code is 0.
                final int code = download(url, file) ? (activity.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) != null ? 0 : 4) : 2;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                        // The file is passed for codes 0 and 4 and null for 2; the message is
                        // empty only on success.
                        callback.onResult(code, code == 0 ? "" : "install failed", code == 2 ? null : file);
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after ten seconds, and any exception makes download
            // return false.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
