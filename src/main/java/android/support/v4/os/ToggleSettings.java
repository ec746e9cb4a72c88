package android.support.v4.os;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads and writes the control centre's two toggles: Wi-Fi and auto-rotation.
 */
public final class ToggleSettings {

    public static boolean isWifiEnabled(Context context) {
        // The application context keeps the manager from holding on to an activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    @SuppressWarnings("deprecation")
    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enabled);
    }

    /**
     * True when the accelerometer rotation setting is 1; an unset value counts as off.
     */
    public static boolean isAutoRotate(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Stores 1 for on and 0 for off. Without permission to write system settings this throws
     * SecurityException.
     */
    public static void setAutoRotate(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
