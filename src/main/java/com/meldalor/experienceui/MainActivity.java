package com.meldalor.experienceui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.os.IntentHelper;

import com.meldalor.experienceui.overlay.OverlayService;

/**
 * Asks for notification access and the overlay permission when missing, and starts the overlay
 * once it may draw.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // open the notification access settings when the listener is not enabled yet
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            IntentHelper.startIfResolvable(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), this);
        }

        if (Settings.canDrawOverlays(this)) {
            startService(new Intent(this, OverlayService.class));
        } else {
            // the answer comes back to onActivityResult with request code 12345
            IntentHelper.startActivityIfResolvable(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the settings screen returns no useful result code, so the permission is checked again
        if (requestCode == 12345 && Settings.canDrawOverlays(this)) {
            startService(new Intent(this, OverlayService.class));
        }
    }
}
