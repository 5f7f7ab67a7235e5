// Stand-in for the Android support library's ActivityCompat (support-compat, not served here):
// only the member the app calls, delegating to the framework.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Always calls the framework, unlike ActivityCompat, which below API 23 answers itself.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
