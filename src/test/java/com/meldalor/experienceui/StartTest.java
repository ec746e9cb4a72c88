/*
 * Checks under Robolectric that MainActivity starts OverlayService at once when overlays are
 * allowed, and otherwise asks for the overlay permission with request code 12345, then starts the
 * service when that request returns. It also checks that IntentHelper.startIfResolvable starts
 * only intents the package manager can resolve. The resolvable helper makes an intent resolvable
 * by registering a dummy activity for it.
 */
package com.meldalor.experienceui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.os.IntentHelper;

import com.meldalor.experienceui.overlay.OverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a dummy ResolveInfo for this intent on the shadow package manager so that
     * resolving it succeeds; it returns the same intent for chaining.
     */
    private Intent resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "settings";
        info.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        return intent;
    }

    private void assertOverlayStarted() {
        // Pops the next started service; if none was started this is null and the next line fails
        // with a NullPointerException.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startsOverlayWhenPermitted() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowActivity a = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertOverlayStarted();
        // No permission request may be made when overlays are already allowed.
        assertNull(a.getNextStartedActivityForResult());
    }

    @Test
    public void asksForOverlayPermissionThenStartsOverlayOnResult() {
        ShadowSettings.setCanDrawOverlays(false);
        Intent ask = resolvable(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + app.getPackageName())));
        ShadowActivity a = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowActivity.IntentForResult asked = a.getNextStartedActivityForResult();
        assertEquals(12345, asked.requestCode);
        // filterEquals compares action, data, type, class and categories but not extras, so only
        // the intent's target is checked.
        assertTrue(ask.filterEquals(asked.intent));
        assertNull(shadowOf(app).getNextStartedService());

        // The flag is flipped before the result arrives, and the result is RESULT_CANCELED, so the
        // service is still expected to start after a cancelled result.
        ShadowSettings.setCanDrawOverlays(true);
        a.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertOverlayStarted();
    }

    @Test
    public void startsOnlyResolvableIntents() {
        Intent yes = resolvable(new Intent("st.yes").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // "st.no" was never registered, so nothing is started; the next assertNull shows it was
        // skipped silently.
        IntentHelper.startIfResolvable(new Intent("st.no").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), app);
        assertNull(shadowOf(app).getNextStartedActivity());
        IntentHelper.startIfResolvable(yes, app);
        // assertSame shows the very instance passed in was started, not a copy.
        assertSame(yes, shadowOf(app).getNextStartedActivity());
    }
}
