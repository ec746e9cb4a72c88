package android.support.v4.os;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up the user-visible name of an installed app.
 */
public final class AppLabelHelper {

    /**
     * The app's label, or the package name itself when the package is not installed.
     */
    public static String getAppLabel(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
