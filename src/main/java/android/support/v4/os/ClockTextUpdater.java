/*
 * Keeps TextViews showing the time, each formatted with its own SimpleDateFormat pattern. The
 * constructor registers for the system minute-tick broadcast and for the host's state changes.
 * Views are added with either a literal pattern or a pattern read from a string resource. Both
 * lists are refreshed together on every tick and on state 4. Each entry removes itself once its
 * view is detached, so detached views are not held.
 */
package android.support.v4.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.meldalor.experienceui.ExperienceApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class ClockTextUpdater implements StateListener {

    ExperienceApplication host;
    private ArrayList<ViewEntry> literalViews = new ArrayList<ViewEntry>();
    private ArrayList<ViewEntry> resourceViews = new ArrayList<ViewEntry>();
    private BroadcastReceiver timeTickReceiver;
    private Time clockTime;
    private IntentFilter tickFilter;
    private Handler handler;
    /**
     * The time snapshot that every view formats. It is renewed only on a minute tick, so views
     * added later and state 4 refreshes show the time of the last tick, or of construction before
     * the first tick.
     */
    Calendar calendar = Calendar.getInstance();

    public ClockTextUpdater(ExperienceApplication experienceApplication) {
        this.host = experienceApplication;
        clockTime = new Time();
        clockTime.setToNow();
        registerTimeTick();
        experienceApplication.addListener(this);
    }

    private void updateLiteralViews() {
        for (ViewEntry entry : literalViews) {
            // A new formatter is built per entry on every refresh; an invalid pattern makes the
            // SimpleDateFormat constructor throw IllegalArgumentException.
            String time = new SimpleDateFormat(entry.format, Locale.getDefault()).format(calendar.getTime());
            entry.textView.setText(time);
        }
    }

    private void updateResourceViews() {
        for (ViewEntry entry : resourceViews) {
            String time = new SimpleDateFormat(entry.format, Locale.getDefault()).format(calendar.getTime());
            entry.textView.setText(time);
        }
    }

    private void onTimeTick() {
        clockTime.set(clockTime.toMillis(true) + DateUtils.MINUTE_IN_MILLIS);
        calendar = Calendar.getInstance();

        refreshAll();
    }

    private void refreshAll() {
        updateLiteralViews();
        updateResourceViews();
    }

    private void registerTimeTick() {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                onTimeTick();
            }
        };

        tickFilter = new IntentFilter();
        tickFilter.addAction(Intent.ACTION_TIME_TICK);
        // The handler field is still null here, so onReceive runs on the main thread, as Android
        // does for a null scheduler.
        host.registerReceiver(timeTickReceiver, tickFilter, null, handler);
    }

    public final void addResourceView(TextView label, Labels labelText) {
        // The resource string is not displayed itself; it becomes the date format pattern for this
        // view.
        String text = host.getString(labelText.getStringRes());
        ViewEntry entry = new ViewEntry(label, text);
        resourceViews.add(entry);
        // Refreshing every view here makes the new one show text at once instead of after the next
        // tick.
        refreshAll();
    }

    public final void addLiteralView(TextView label, String labelText) {
        ViewEntry entry = new ViewEntry(label, labelText);
        literalViews.add(entry);
        refreshAll();
    }

    @Override
    public final void onStateChanged(int state) {
        switch (state) {
            case 4:
                updateLiteralViews();
                updateResourceViews();
                break;
        }
    }

    final class ViewEntry {
        TextView textView;
        String format;

        public ViewEntry(TextView tv, String format) {
            this.textView = tv;
            this.format = format;
            // A view that leaves its window belongs to a page or screen that was rebuilt, so its
            // entry goes and the view is no longer held or updated.
            tv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewAttachedToWindow(View v) {
                }

                @Override
                public final void onViewDetachedFromWindow(View v) {
                    // The entry sits in only one list; calling remove on both avoids tracking
                    // which one. ViewEntry keeps identity equality, so only this exact entry is
                    // removed.
                    literalViews.remove(ViewEntry.this);
                    resourceViews.remove(ViewEntry.this);
                }
            });
        }
    }
}
