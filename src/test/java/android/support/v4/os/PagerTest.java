/*
 * Robolectric tests of the pages and tabs that show tracked notifications. They cover list
 * contents, row views, taps, swipes, scroll resets on screen off or panel hide, adapter lifetime,
 * and the view ids the layouts must carry. setUp builds an overlay service, instantiates the
 * notifications page, the other page and two tabs into a bare container, and keeps their lists.
 * post puts notifications straight into the app's tracker. idle moves the main looper 200 ms so
 * that adapters get the delayed change notice before any list is read.
 */
package android.support.v4.os;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.demo.R;
import com.meldalor.experienceui.overlay.OverlayService;
import com.meldalor.experienceui.service.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    private ExperienceApplication app;
    private OverlayService svc;
    private View page, other, tab0, tab1;
    private ListView f4, er, em;
    private PendingIntent open;
    private NotificationPagerAdapter pager;

    @Before
    public void setUp() {
        app = (ExperienceApplication) RuntimeEnvironment.getApplication();
        svc = Robolectric.buildService(OverlayService.class).create().get();
        FrameLayout c = new FrameLayout(app);
        pager = new NotificationPagerAdapter(app, app, svc);
        // The rebuild test finds this container again through page.getParent(), so it relies on
        // instantiateItem attaching the page to c.
        page = (View) pager.instantiateItem(c, PageType.NOTIFICATIONS.getPosition());
        other = (View) pager.instantiateItem(c, PageType.OTHER.getPosition());
        ScrollPagerAdapter tabs = new ScrollPagerAdapter(app, app, svc);
        tab0 = (View) tabs.instantiateItem(c, 0);
        tab1 = (View) tabs.instantiateItem(c, 1);
        // As the counts in the tests show, f4 on the notifications page lists clearables, er on
        // tab 0 lists ongoing entries and em on tab 1 lists clearables.
        f4 = page.findViewById(R.id.f4);
        er = tab0.findViewById(R.id.er);
        em = tab1.findViewById(R.id.em);
        open = PendingIntent.getActivity(app, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification.Builder nb(int id, String title, String text) {
        // when is id minutes before time zero, so a larger id is older and lower ids are listed
        // first; id 5 gives -300000 ms, shown as 5 min. ago.
        return new Notification.Builder(app).setContentTitle(title).setContentText(text).setWhen(-id * 60000L);
    }

    private StatusBarNotification post(int id, Notification n) {
        String p = app.getPackageName();
        // The post time equals when, so ordering by either value gives the same result.
        StatusBarNotification s = new StatusBarNotification(p, p, id, null, Process.myUid(), 0, 0, n,
                Process.myUserHandle(), n.when);
        // This goes to the tracker directly; only the delete test also connects a listener
        // service.
        app.getNotificationTracker().onNotificationPosted(s);
        return s;
    }

    private StatusBarNotification post(int id, Notification.Builder b) {
        return post(id, b.build());
    }

    private void clearables(int n) {
        for (int i = 1; i <= n; i++) post(i, nb(i, "T" + i, "x"));
        // Lets the delayed change notice reach the adapters before any count is read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    private static void lay(View v, int h) {
        // Width is fixed at 480; a negative h measures the natural height instead of a fixed one.
        v.measure(makeMeasureSpec(480, EXACTLY), h < 0 ? makeMeasureSpec(0, UNSPECIFIED) : makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    private static View row(ListView l, int i) {
        // Passing no recycled view makes the adapter build a new row, so each call reflects the
        // current data.
        return l.getAdapter().getView(i, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String started() {
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    private String fmt(int pattern) {
        // The expected strings use the same patterns on the app's clock calendar, so they match
        // whatever time the test runs.
        return new SimpleDateFormat(app.getString(pattern), Locale.getDefault()).format(app.getClockUpdater().calendar.getTime());
    }

    @Test
    public void lockPagerListsClearablesAndScreenOffScrollsToTop() {
        clearables(4);
        post(9, nb(9, "O", "o").setOngoing(true));
        idle();
        // Only the four clearables appear on this page; the ongoing post is left out.
        assertEquals(4, f4.getCount());
        f4.setSelection(1);
        lay(page, 300);
        // Layout applies the pending selection, so the first visible row is 1 before the screen
        // off broadcast.
        assertEquals(1, f4.getFirstVisiblePosition());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        lay(page, 300);
        // After screen off and a relayout, the list is back at the top.
        assertEquals(0, f4.getFirstVisiblePosition());
        // The other page is expected to hold no child views.
        assertEquals(0, ((ViewGroup) other).getChildCount());
    }

    @Test
    public void rebuiltNotificationsPageLetsEarlierAdapterGo() {
        FrameLayout c = (FrameLayout) page.getParent();
        // The page is destroyed and rebuilt, but f4 still points at the old page's list, whose
        // adapter this test watches.
        pager.destroyItem(c, PageType.NOTIFICATIONS.getPosition(), page);
        pager.instantiateItem(c, PageType.NOTIFICATIONS.getPosition());
        int[] heard = {0};
        DataSetObserver counter = new DataSetObserver() {
            @Override
            public void onChanged() {
                heard[0]++;
            }
        };
        f4.getAdapter().registerDataSetObserver(counter);
        clearables(1);
        // The old adapter hears nothing of the new post while the new pager.adapter already counts
        // it, so the earlier adapter no longer gets the tracker's changes.
        assertEquals(0, heard[0]);
        assertEquals(1, pager.adapter.getCount());
    }

    @Test
    public void scrollingKeepsOneTimeHolderPerRowInTheList() throws Exception {
        clearables(30);
        lay(page, 300);
        for (int i = 0; i < 5; i++) {
            // Moving 5000 px each way makes the list recycle and rebind rows many times.
            f4.scrollListBy(5000);
            f4.scrollListBy(-5000);
        }
        // A full second runs any work posted or timed by the scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Reads the private holders list by reflection; its size must equal the number of rows on
        // screen, so rebinding does not add holders.
        Field holders = SwipeAdapterBase.class.getDeclaredField("holders");
        holders.setAccessible(true);
        assertEquals(f4.getChildCount(), ((List<?>) holders.get(f4.getAdapter())).size());
    }

    @Test
    public void centreTabsListFitDateAndHideScrollsToTop() {
        clearables(4);
        post(5, nb(5, "A", "a").setOngoing(true));
        idle();
        int h1 = er.getLayoutParams().height;
        post(6, nb(6, "B", "b").setOngoing(true));
        idle();
        assertEquals(2, er.getCount());
        assertTrue(h1 > 0);
        // er's height is set to fit its rows: h1 is the height with one row, and with two rows it
        // is two row heights plus one divider.
        assertEquals(2 * h1 + er.getDividerHeight(), er.getLayoutParams().height);
        // The two date fields show the clock calendar in the two label patterns.
        assertEquals(fmt(R.string.label_first), text(tab0, R.id.eo));
        assertEquals(fmt(R.string.label_second), text(tab0, R.id.ep));
        assertEquals(4, em.getCount());
        lay(tab0, 150);
        tab0.scrollTo(0, 50);
        em.setSelection(1);
        lay(tab1, 150);
        // Laying out tab 1 leaves tab 0's scroll and em's selection as they were.
        assertEquals(50, tab0.getScrollY());
        assertEquals(1, em.getFirstVisiblePosition());
        // Hiding the bottom panel brings tab 0 and the em list back to the top, which shows after
        // the next layout.
        svc.hideBottomPanel();
        lay(tab1, 150);
        assertEquals(0, tab0.getScrollY());
        assertEquals(0, em.getFirstVisiblePosition());
    }

    @Test
    public void plainRowShowsFieldsAndDropsEmptyTitleOrText() {
        post(5, nb(5, "Title", "Text"));
        post(6, nb(6, "", "Only text"));
        post(7, nb(7, "Only title", null));
        idle();
        View r = row(em, 0);
        // Row 0 is id 5, the newest, and dz shows its age from when.
        assertEquals("Experience UI", text(r, R.id.dy));
        assertEquals("Title", text(r, R.id.e0));
        assertEquals("Text", text(r, R.id.e1));
        assertEquals("5 min. ago", text(r, R.id.dz));
        // An empty title removes the e0 view from its row, and a null text removes e1.
        assertNull(row(em, 1).findViewById(R.id.e0));
        assertEquals("Only text", text(row(em, 1), R.id.e1));
        assertNull(row(em, 2).findViewById(R.id.e1));
    }

    @Test
    public void ongoingRowsShowOwnViewsAndActionsAndTapOpens() {
        RemoteViews own = new RemoteViews(app.getPackageName(), R.layout.a6);
        own.setTextViewText(R.id.co, "Own");
        // This ongoing notification carries its own content view and a content intent.
        Notification n = nb(1, "T", "t").setOngoing(true).setContentIntent(open).build();
        n.contentView = own;
        post(1, n);
        PendingIntent act = PendingIntent.getBroadcast(app, 0, new Intent("act"), PendingIntent.FLAG_IMMUTABLE);
        post(2, nb(2, "T", "t").setOngoing(true).addAction(new Notification.Action(0, "Reply", act)));
        idle();
        View r = row(er, 0);
        // With its own view, the row has no dw view and shows that view's text instead.
        assertNull(r.findViewById(R.id.dw));
        assertEquals("Own", text(r, R.id.co));
        r.performClick();
        // Tapping the row sends the content intent, which starts the open activity.
        assertEquals("open", started());
        // e2 holds the action views; its first child is the Reply button, labelled through co, and
        // a click sends the action's broadcast.
        View button = ((ViewGroup) row(er, 1).findViewById(R.id.e2)).getChildAt(0);
        assertEquals("Reply", text(button, R.id.co));
        button.performClick();
        assertEquals("act", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void rightSwipeTapOpensElseClicksKeptViewElseRemoves() {
        post(1, nb(1, "A", "a").setContentIntent(open));
        post(2, nb(2, "B", "b"));
        post(3, nb(3, "C", "c"));
        idle();
        row(em, 0).performClick();
        // Row 0 has a content intent, so a tap starts it.
        assertEquals("open", started());
        boolean[] clicked = {false};
        // stands for the clickable remote view NotificationParser keeps
        View kept = new View(app);
        kept.setOnClickListener(v -> clicked[0] = true);
        ((NotificationData) em.getAdapter().getItem(1)).setActionView(kept);
        row(em, 1).performClick();
        // Row 1 has no intent but a kept action view, so a tap clicks that view.
        assertTrue(clicked[0]);
        row(em, 2).performClick();
        // Row 2 has neither, so a tap removes it and the count drops from 3 to 2.
        assertEquals(2, em.getAdapter().getCount());
    }

    @Test
    public void leftSwipeOpenSendsIntentElseRemovesRow() {
        post(1, nb(1, "A", "a").setContentIntent(open));
        post(2, nb(2, "B", "b"));
        idle();
        // Row 0 has an intent: the drag sends it and the row stays.
        drag(row(f4, 0));
        assertEquals("open", started());
        assertEquals(2, f4.getAdapter().getCount());
        drag(row(f4, 1));
        // Row 1 has no intent: the same drag removes it and leaves one row.
        assertEquals(1, f4.getAdapter().getCount());
    }

    private static void drag(View r) {
        // Natural height, so the touches at y 10 fall inside the row.
        lay(r, -1);
        long t = SystemClock.uptimeMillis();
        // DOWN at x 10, then MOVE and UP at x 120, all at y 10 and at one time: a 110 px drag to
        // the right.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 120}}) {
            r.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 10, 0));
        }
    }

    @Test
    public void deleteButtonCancelsThroughConnectedListener() {
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        // The listener is connected first, so the delete path can reach it.
        listener.onListenerConnected();
        // The same notification goes to the tracker to make the row and is marked active in the
        // listener's shadow, so the row's dv click has something to cancel.
        shadowOf(listener).addActiveNotification(post(1, nb(1, "A", "a")));
        idle();
        row(f4, 0).findViewById(R.id.dv).performClick();
        // No active notification is left, which shows the cancel went through the connected
        // listener.
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void layoutsHoldTheViewsTheCodeLooksUp() {
        // Each row gives a layout first and then the ids that must be found in it once inflated; a
        // row with a layout only checks that it inflates.
        int[][] table = {
            {R.layout.ac, R.id.d2, R.id.d4},
            {R.layout.ae, R.id.de, R.id.df, R.id.dg, R.id.dh, R.id.di, R.id.dj, R.id.dk},
            {R.layout.as},
            {R.layout.ad, R.id.cu, R.id.d6, R.id.d8, R.id.dd, R.id.d9, R.id.d_, R.id.dc, R.id.da, R.id.c6, R.id.db},
            {R.layout.ab, R.id.ct, R.id.cu, R.id.cv, R.id.cw, R.id.cz, R.id.d0, R.id.d1, R.id.cy, R.id.cx},
            {R.layout.ai, R.id.dt, R.id.du, R.id.dv, R.id.cp, R.id.dw, R.id.dx, R.id.dy, R.id.e0, R.id.e1, R.id.e2, R.id.dz},
            {R.layout.a6, R.id.co},
            {PageType.NOTIFICATIONS.getLayoutRes(), R.id.d7, R.id.dm, R.id.dn, R.id.f4},
            {PageType.OTHER.getLayoutRes()},
            {TabType.ONGOING.getLayoutRes(), R.id.en, R.id.er, R.id.eq, R.id.dl, R.id.eo, R.id.ep},
            {TabType.CLEARABLE.getLayoutRes(), R.id.em}};
        for (int[] t : table) {
            // A throwaway parent supplies layout params without the view being attached.
            View v = LayoutInflater.from(app).inflate(t[0], new FrameLayout(app), false);
            for (int i = 1; i < t.length; i++) {
                // The resource name is the failure message, so a failure names the missing id.
                assertNotNull(app.getResources().getResourceName(t[i]), v.findViewById(t[i]));
            }
        }
    }
}
