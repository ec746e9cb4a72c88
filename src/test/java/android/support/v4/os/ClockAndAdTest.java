/*
 * Runs on Robolectric against the real application. The clock updater's labels are checked against
 * screen broadcasts, time ticks and leaving their window, and a hidden ad banner is checked
 * against main-looper time. send drains the looper, so receivers have acted before each assertion.
 */
package android.support.v4.os;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClockAndAdTest {
    private final ExperienceApplication app = (ExperienceApplication) RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        looper.idle();
    }

    private static String fmt(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    @Test
    public void labelsShowOwnPatternRefreshedOnTickAndState4Only() {
        ClockTextUpdater clock = app.getClockUpdater();
        Calendar old = Calendar.getInstance();
        // 1 January 2000 fell on a Saturday; the expected label text also depends on label_text's
        // pattern and the default locale.
        old.set(2000, Calendar.JANUARY, 1, 9, 5);
        // a fixed past time, so a tick that keeps the old calendar shows
        clock.calendar = old;
        TextView res = new TextView(app), lit = new TextView(app);
        clock.addResourceView(res, Labels.TEXT_LABEL);
        clock.addLiteralView(lit, "yyyy HH:mm");
        // Adding a view fills its text at once, before any broadcast.
        assertEquals("Saturday, 1 January", res.getText().toString());
        assertEquals("2000 09:05", lit.getText().toString());
        res.setText("x");
        lit.setText("x");
        // Screen off gives state 0 and user present gives state 8; the surviving placeholder x
        // shows that neither rewrites the labels.
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_USER_PRESENT);
        assertEquals("x", res.getText().toString());
        assertEquals("x", lit.getText().toString());
        // Screen on gives state 4, which rewrites both labels from the stored calendar, still in
        // 2000.
        send(Intent.ACTION_SCREEN_ON);
        assertEquals("Saturday, 1 January", res.getText().toString());
        assertEquals("2000 09:05", lit.getText().toString());
        // A tick moves the calendar off 2000, and both labels must then match the time it holds.
        send(Intent.ACTION_TIME_TICK);
        assertNotEquals("2000 09:05", lit.getText().toString());
        assertEquals(fmt(app.getString(R.string.label_text), clock.calendar), res.getText().toString());
        assertEquals(fmt("yyyy HH:mm", clock.calendar), lit.getText().toString());
    }

    @Test
    public void labelLeavingItsWindowIsNoLongerUpdated() {
        FrameLayout root = new FrameLayout(app);
        // Setting root as an activity's content view attaches both labels to a window before they
        // are registered.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        TextView gone = new TextView(app), kept = new TextView(app);
        root.addView(gone);
        root.addView(kept);
        app.getClockUpdater().addLiteralView(gone, "yyyy");
        app.getClockUpdater().addLiteralView(kept, "yyyy");
        // Only gone leaves the window; kept stays attached.
        root.removeView(gone);
        gone.setText("x");
        kept.setText("x");
        send(Intent.ACTION_TIME_TICK);
        assertEquals("x", gone.getText().toString());
        assertNotEquals("x", kept.getText().toString());
    }

    @Test
    public void hiddenBannerReturnsAfterMoreThanTwoHoursWithOneNewAd() {
        // Inflates the ad layout and takes its container da; the listener on the AdView c6 inside
        // it counts onAdLoaded calls.
        LinearLayout box = LayoutInflater.from(app).inflate(R.layout.ad, null).findViewById(R.id.da);
        int[] loads = {0};
        ((AdView) box.findViewById(R.id.c6)).setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                loads[0]++;
            }
        });
        AdBannerController banner = new AdBannerController(box);
        banner.setAdVisible(false);
        assertEquals(View.GONE, box.getVisibility());
        // the check at exactly 2 h keeps it hidden
        looper.idleFor(Duration.ofHours(2));
        assertEquals(View.GONE, box.getVisibility());
        // By two and a half hours the box must be visible again.
        looper.idleFor(Duration.ofMinutes(30));
        assertEquals(View.VISIBLE, box.getVisibility());
        // Over the whole run, exactly one ad may load.
        looper.idleFor(Duration.ofHours(1));
        assertEquals(1, loads[0]);
    }
}
