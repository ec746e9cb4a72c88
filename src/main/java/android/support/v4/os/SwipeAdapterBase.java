/*
 * Base adapter for notification rows in a ListView, each row a SwipeLayout. getView builds a fresh
 * row on every call. An ongoing notification with a RemoteViews of its own shows it inflated.
 * Other rows are filled from the NotificationData fields, including a relative time that a handler
 * task rewrites every second. Subclasses decide, through three bind hooks, which swipe surfaces
 * exist, what opening a row does and what a tap does. The adapter registers with the controller
 * for state changes: state 0 stops the refresh task and state 4 starts it. The constructor also
 * starts it.
 */
package android.support.v4.os;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.demo.R;
import com.meldalor.experienceui.overlay.OverlayService;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

public abstract class SwipeAdapterBase extends BaseAdapter implements StateListener {

    // members
    protected ArrayList<NotificationData> items;
    protected Context mContext;
    protected ExperienceApplication controller;
    protected OverlayService actionDispatcher;
    /**
     * One entry for each plain row built since the last notifyDataSetChanged and still in its
     * list at the last tick. Rows showing a notification's own RemoteViews never get one.
     */
    private ArrayList<TimeHolder> holders = new ArrayList<>();
    /**
     * Bound to the constructing thread's looper, which is where the refresh task runs.
     */
    private final Handler handler = new Handler();
    private Runnable refreshTask = new Runnable() {
                @Override
                public final void run() {
                    // A row that the list has let go of has no parent any more; its holder goes.
                    for (int i = holders.size() - 1; i >= 0; i--) {
                        if (holders.get(i).layout.getParent() == null) {
                            holders.remove(i);
                        }
                    }

                    // refresh the relative times of the shown rows
                    for (TimeHolder holder : holders) {
                        TextView textView = holder.textView;
                        // Hidden rows and rows not in the closed state keep their old text.
                        if (textView.isShown()
                                && holder.layout.getOpenStatus() == SwipeLayout.Status.Close) {
                            // only update the number if it is visible
                            textView.setText(TimeFormatter.getRelativeTime(holder.timestamp));
                        }
                    }

                    // again in 1 second interval
                    handler.postDelayed(this, 1000);
                }
            };

    /**
     * Ties a row's time TextView and its SwipeLayout to the timestamp it shows, for the refresh
     * task.
     */
    final class TimeHolder {
        long timestamp;
        TextView textView;
        SwipeLayout layout;
    }

    /**
     * Registers with the controller and starts the refresh at once. NotificationPagerAdapter
     * undoes both before dropping an adapter.
     */
    public SwipeAdapterBase(Context context, ArrayList<NotificationData> items, ExperienceApplication controller, OverlayService actionDispatcher) {
        // set data
        this.mContext = context;
        this.items = items;
        this.controller = controller;
        this.actionDispatcher = actionDispatcher;

        // listen for state changes
        controller.addListener(this);

        // register refresh of relative times
        startRefresh();
    }

    /**
     * Posts the task for an immediate run; after that it reposts itself every second.
     */
    private void startRefresh() {
        handler.post(refreshTask);
    }

    /**
     * Removes every pending post of the task, which ends the one-second cycle.
     */
    private void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    protected abstract void bindSwipeActions(final SwipeLayout layout, final int position, final NotificationData data);

    protected abstract void bindSwipeButtons(SwipeLayout layout, View swipeLeft, View swipeRight);

    protected abstract void bindClickBehavior(final SwipeLayout layout, final int position, final NotificationData data);

    /**
     * Other state values leave the refresh as it is.
     */
    @Override
    public final void onStateChanged(int state) {
        switch (state) {
            case 0:
                stopRefresh();
                return;
            case 4:
                startRefresh();
                return;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an item's id changes when an earlier entry is removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a new row, which is why detached rows'
        // holders must be pruned.
        final NotificationData data = items.get(position);

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        SwipeLayout newItemView = (SwipeLayout) mInflater.inflate(R.layout.ai, parent, false);

        LinearLayout swipeLeft = (LinearLayout) newItemView.findViewById(R.id.dt);
        LinearLayout swipeRight = (LinearLayout) newItemView.findViewById(R.id.du);

        // attach the swipe surfaces
        bindSwipeButtons(newItemView, swipeLeft, swipeRight);

        // if data is already customized set content + click behavior and return
        if (!data.isClearable()) {
            // Ongoing notifications prefer the big content view. If neither view exists, or
            // inflation returns null, the plain row below is built instead.
            RemoteViews res = data.getBigContentView() != null ? data.getBigContentView() : data.getContentView();
            if (res != null) {
                View view = ViewUtils.inflateRemoteViews(res, mContext);
                if (view != null) {
                    if (view.getBackground() == null) {
                        // Remote views without a background of their own get opaque white.
                        view.setBackgroundColor(Color.WHITE);
                    }
                    // The default content is swapped for the inflated remote view. This row gets
                    // the click hook only, with no time holder and no swipe listener.
                    newItemView.removeView(newItemView.findViewById(R.id.dw));
                    newItemView.addView(view);

                    // set default click behavior
                    bindClickBehavior(newItemView, position, data);

                    return newItemView;
                }
            }
        }

        //
        // initialize one row from scratch
        //

        // remove custom content
        newItemView.removeView(newItemView.findViewById(R.id.cp));

        // set app information
        ImageView icon = (ImageView) newItemView.findViewById(R.id.dx);
        TextView tag = (TextView) newItemView.findViewById(R.id.dy);
        TextView title = (TextView) newItemView.findViewById(R.id.e0);
        TextView text = (TextView) newItemView.findViewById(R.id.e1);
        final TextView time = (TextView) newItemView.findViewById(R.id.dz);

        icon.setImageDrawable(data.getIcon());
        tag.setText(data.getTag());

        String titleString = data.getTitle();
        // An empty or null title removes its TextView from the row rather than leaving a blank
        // line; the text below is handled the same way.
        if (titleString != null && !titleString.isEmpty()) {
            title.setText(titleString);
        } else {
            ((ViewGroup) title.getParent()).removeView(title);
        }
        String textString = data.getText();
        if (textString != null && !textString.isEmpty()) {
            text.setText(textString);
        } else {
            ((ViewGroup) text.getParent()).removeView(text);
        }

        // Set now so the row shows a time before the first refresh tick.
        time.setText(TimeFormatter.getRelativeTime(data.getTimestamp()));

        // add this to the time holder list
        TimeHolder holder = new TimeHolder();
        holder.timestamp = data.getTimestamp();
        holder.textView = time;
        holder.layout = newItemView;
        // A holder is dropped only when its row loses its parent or when notifyDataSetChanged
        // runs.
        holders.add(holder);

        // set the click behavior
        bindClickBehavior(newItemView, position, data);

        // register swipe action listeners
        bindSwipeActions(newItemView, position, data);

        // add action buttons
        if (data.isClearable()) {
            // the delete button cancels the notification
            ImageView delete = (ImageView) swipeRight.findViewById(R.id.dv);
            // The delete button cancels by key through the notification listener and does not
            // touch items here.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    controller.getNotificationListener().cancelNotification(data.getKey());
                }
            });
            // Clearable rows drop the action-button container.
            ViewUtils.removeView(newItemView.findViewById(R.id.e2));
        } else {
            // Ongoing rows drop the right swipe surface and list the notification's actions
            // instead; with no actions the empty container goes too.
            ViewUtils.removeView(newItemView.findViewById(R.id.du));

            LinearLayout container = (LinearLayout) newItemView.findViewById(R.id.e2);
            if (data.getActions().size() > 0) {
                for (final NotificationAction action : data.getActions()) {
                    LinearLayout actionView = (LinearLayout) mInflater.inflate(R.layout.a6, container, false);
                    TextView actionText = (TextView) actionView.findViewById(R.id.co);
                    actionText.setText(action.getTitle());
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Each button sends its own action's PendingIntent; unlike the
                            // content-intent taps in subclasses, nothing is hidden afterwards.
                            actionDispatcher.dispatchEvent(action.getIntent());
                        }
                    });
                    container.addView(actionView);
                }
            } else {
                ViewUtils.removeView(container);
            }
        }

        return newItemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // if collection changes reset the holders so there is no loop issue (setText on detached view)
        super.notifyDataSetChanged();
        // Rows built by getView after this point add their own holders again.
        holders.clear();
    }
}
