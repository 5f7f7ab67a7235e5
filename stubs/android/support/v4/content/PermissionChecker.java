// Stand-in for the Android support library's PermissionChecker (support-compat, not served here):
// only the member the app calls, delegating to the framework.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        // No app-op check, unlike the support library's PermissionChecker.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
