/*
 * Starts an activity only when the package manager finds at least one activity for the intent that
 * matches the default category. An unresolvable intent is skipped silently instead of throwing
 * ActivityNotFoundException.
 */
package android.support.v4.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class IntentHelper {
    private static final String TAG = PackedStrings.getString(0);

    public static void startActivityIfResolvable(Intent intent, Activity activity) {
        if (isIntentResolvable(intent, activity)) {
            // The result returns to the activity's onActivityResult with request code 12345.
            activity.startActivityForResult(intent, 12345);
        }
    }

    public static boolean isIntentResolvable(Intent intent, Context context) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infoList = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (infoList.size() > 0);
    }

    public static void startIfResolvable(Intent intent, Context context) {
        if (isIntentResolvable(intent, context)) {
            context.startActivity(intent);
        }
    }
}
