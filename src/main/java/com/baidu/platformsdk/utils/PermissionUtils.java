/*
 * Each check returns true when the running API level does not need the permission or the app
 * already holds it. Otherwise it starts the request, opening the settings screen for
 * unknown-source installs or the runtime dialog for storage writes, and returns false. The caller
 * must check again once the user comes back.
 */
package com.baidu.platformsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks a permission and, when it is missing, asks the user for it; false means "ask again later".
 */
public final class PermissionUtils {

    public static boolean checkApkInstallPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 26 || activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())));
        return false;
    }

    public static boolean checkWritePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1 is the value onRequestPermissionsResult receives for this request.
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
