/*
 * Robolectric tests of two behaviors: a reminder notification that appears only after enough
 * simulated time with the main looper run, and a boolean preference cache that reads each key from
 * its backing store only once.
 */
package android.support.v4.os;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReminderPrefsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // one reminder check per two-hour step; the clock jumps so the 200 ms ticker runs once a step
    private static void hours(int h) {
        // An odd h loses its last hour, because h / 2 rounds down.
        for (int i = 0; i < h / 2; i++) {
            ShadowSystemClock.advanceBy(2, TimeUnit.HOURS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void reminderAfterADayReplacesTheLastOne() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        hours(24);
        // Twelve steps, or 24 hours, post nothing; the thirteenth step, at 26 hours, posts the
        // first reminder.
        assertEquals(0, nm.size());
        hours(2);
        assertEquals(1, nm.size());
        Notification first = nm.getNotification(123);
        assertNotNull(first);
        hours(26);
        assertEquals(1, nm.size());
        // Another 26 hours gives a new notification under the same id 123 in place of the first,
        // so the count stays at one.
        assertNotSame(first, nm.getNotification(123));
    }

    @Test
    public void prefsDefaultTrueSetReadsBackAndStoreIsReadOncePerKey() {
        PrefsCache cache = PrefsCache.getInstance();
        // A key that was never set reads as true.
        assertTrue(cache.getPreference(app, "rpt.unknown"));
        cache.setPreference(app, "rpt.set", false);
        assertFalse(cache.getPreference(app, "rpt.set"));
        app.getSharedPreferences(PackedStrings.getString(204), Context.MODE_PRIVATE)
                .edit().putBoolean("rpt.unknown", false).commit();
        // The direct write to the store is not seen, because this key was already read once and
        // cached.
        assertTrue(cache.getPreference(app, "rpt.unknown"));
    }
}
