/*
 * Robolectric tests that feed status bar notifications to the app's tracker, either through the
 * listener service or directly. They check how notifications are split into clearable and ongoing
 * lists, how each list is ordered, when a registered adapter hears of a change, and what the
 * parser takes from a single notification. Helpers build a notification, wrap it with an id and
 * post time, and join list titles. A tick helper runs the main looper 200 ms ahead so that delayed
 * change notices are delivered.
 */
package android.support.v4.os;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.demo.R;
import com.meldalor.experienceui.overlay.OverlayService;
import com.meldalor.experienceui.service.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationCaptureTest {
    private final ExperienceApplication app = (ExperienceApplication) RuntimeEnvironment.getApplication();
    private final NotificationTracker t = app.getNotificationTracker();
    private final String pkg = app.getPackageName();

    private Notification.Builder n(String title, String text, long when, boolean ongoing) {
        return new Notification.Builder(app).setContentTitle(title).setContentText(text).setWhen(when).setOngoing(ongoing);
    }

    private StatusBarNotification sbn(int id, Notification.Builder b, long postTime) {
        // The tag is null and the user is always this process's, so the key the platform builds
        // differs only by id: posting an id already held counts as an update of that entry.
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0, b.build(), Process.myUserHandle(), postTime);
    }

    private static String titles(List<NotificationData> list) {
        StringBuilder s = new StringBuilder();
        for (NotificationData d : list) s.append(d.getTitle()).append(' ');
        return s.toString().trim();
    }

    private static void tick() {
        // Running only the tasks already due is not enough: the first test shows that the change
        // notice waits until the clock moves, and this 200 ms step moves it.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listenerFillsListsNewestFirstAndAdaptersHearOnNextTick() {
        NotificationListener l = Robolectric.buildService(NotificationListener.class).create().get();
        OverlayService service = Robolectric.buildService(OverlayService.class).create().get();
        RightSwipeAdapter adapter = new RightSwipeAdapter(app, t.getClearableNotifications(), app, service);
        final int[] changed = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        t.addClearableListener(adapter);
        tick();
        // Clears any notice caused by registering, so the counts below cover only the posts and
        // removals.
        changed[0] = 0;

        l.onNotificationPosted(sbn(1, n("A", "x", 1000, false), 0));
        l.onNotificationPosted(sbn(2, n("B", "x", 3000, false), 0));
        l.onNotificationPosted(sbn(3, n("C", "x", 2000, false), 0));
        // O1 has the larger when, yet O2 is expected first, so the ongoing list does not follow
        // the when value the way the clearable one does.
        l.onNotificationPosted(sbn(4, n("O1", "x", 9000, true), 100));
        l.onNotificationPosted(sbn(5, n("O2", "x", 1, true), 200));
        shadowOf(Looper.getMainLooper()).idle();
        // Five posts give no notice while no time passes and exactly one notice after a tick, so
        // notices are delayed and merged into one.
        assertEquals(0, changed[0]);
        tick();
        assertEquals(1, changed[0]);
        // Clearables sort by newest when first: B at 3000, C at 2000, A at 1000.
        assertEquals("B C A", titles(t.getClearableNotifications()));
        assertEquals("O2 O1", titles(t.getOngoingNotifications()));

        l.onNotificationRemoved(sbn(3, n("C", "x", 2000, false), 0));
        l.onNotificationRemoved(sbn(5, n("O2", "x", 1, true), 200));
        // Removal updates the lists at once, but the adapter hears only on the following tick,
        // which brings the count to 2.
        assertEquals("B A", titles(t.getClearableNotifications()));
        assertEquals("O1", titles(t.getOngoingNotifications()));
        tick();
        assertEquals(2, changed[0]);
    }

    @Test
    public void sameKeyReplacesInPlaceOrMovesAndEmptyIsDropped() {
        t.onNotificationPosted(sbn(1, n("A", "x", 1000, false), 0));
        t.onNotificationPosted(sbn(2, n("B", "x", 1000, false), 0));
        // The when values are equal, so the later post goes first.
        assertEquals("B A", titles(t.getClearableNotifications()));
        t.onNotificationPosted(sbn(1, n("A2", "x", 1000, false), 0));
        // Reposting id 1 with the same when keeps its slot.
        assertEquals("B A2", titles(t.getClearableNotifications()));
        t.onNotificationPosted(sbn(2, n("B2", "x", 500, false), 0));
        // B2's when drops to 500, so it moves behind A2 at 1000.
        assertEquals("A2 B2", titles(t.getClearableNotifications()));
        t.onNotificationPosted(sbn(3, n(null, null, 9000, false), 0));
        // A post with neither a title nor a text is not added.
        assertEquals(2, t.getClearableNotifications().size());
        t.onNotificationPosted(sbn(4, n("D", "x", 1000, true), 0));
        t.onNotificationPosted(sbn(4, n("D2", "x", 1000, false), 0));
        // Reposted without the ongoing flag, id 4 moves from ongoing to clearable; A2 also has a
        // when of 1000, and the newer D2 goes first.
        assertEquals("", titles(t.getOngoingNotifications()));
        assertEquals("D2 A2 B2", titles(t.getClearableNotifications()));
    }

    @Test
    public void parserRules() {
        String label = app.getString(R.string.app_name);
        RemoteViews views = new RemoteViews(pkg, R.layout.a6);
        views.setTextViewText(R.id.co, "Body rest");
        Notification.Builder b = n(label, "Body", 0, false);
        b.setContent(views);
        NotificationData d = NotificationParser.parse(sbn(1, b, 0), app);
        // The title equals the app label, so the expected values come from the custom view: its
        // string "Body rest" yields the title Body and the text rest.
        assertEquals("Body", d.getTitle());
        assertEquals("rest", d.getText());

        PendingIntent pi = PendingIntent.getBroadcast(app, 0, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
        Notification.Action action = new Notification.Action.Builder(null, "Reply", pi).build();
        d = NotificationParser.parse(sbn(2, n("T", "", 0, true).setTicker("Tick").addAction(action), 0), app);
        // The content text is empty, so the text falls back to the ticker.
        assertEquals("Tick", d.getText());
        assertEquals(1, d.getActions().size());
        assertEquals("Reply", d.getActions().get(0).getTitle());
        assertSame(pi, d.getActions().get(0).getIntent());
        d = NotificationParser.parse(sbn(3, n("T", "", 0, false).addAction(action), 0), app);
        // The same action is kept on the ongoing notification above but dropped for this
        // non-ongoing one.
        assertTrue(d.getActions().isEmpty());
    }
}
