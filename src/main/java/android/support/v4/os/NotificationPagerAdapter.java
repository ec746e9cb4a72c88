/*
 * Supplies the pages of a ViewPager, each inflated from the PageType layout for its position. The
 * notifications page gets a clock-driven header and a list of clearable notifications shown
 * through a LeftSwipeAdapter. The constructor registers this object with the controller for state
 * changes and creates a first adapter subscribed to the tracker's clearable changes. Each time the
 * notifications page is built, the current adapter is unsubscribed and its refresh stopped, and a
 * fresh one replaces it. State 0 scrolls the list back to the first row.
 */
package android.support.v4.os;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.demo.R;
import com.meldalor.experienceui.overlay.OverlayService;

public final class NotificationPagerAdapter extends android.support.v4.view.PagerAdapter implements StateListener {

    private static final String TAG = PackedStrings.getString(162);

    // members
    private ListView pageList;
    private Context context;
    private ExperienceApplication controller;
    private OverlayService actionDispatcher;
    ClockTextUpdater clockUpdater;
    NotificationTracker itemProvider;
    /**
     * The adapter currently subscribed to clearable changes; it is replaced each time the
     * notifications page is instantiated.
     */
    SwipeAdapterBase adapter;

    public NotificationPagerAdapter(Context context, ExperienceApplication controller, OverlayService actionDispatcher) {
        this.context = context;
        this.controller = controller;
        this.actionDispatcher = actionDispatcher;

        // register self as listener
        controller.addListener(this);

        // get interfaces
        clockUpdater = controller.getClockUpdater();
        itemProvider = controller.getNotificationTracker();

        // initialize list adapter
        adapter = new LeftSwipeAdapter(context, itemProvider.getClearableNotifications(), controller, actionDispatcher);
        // This adapter keeps hearing changes until a built notifications page unsubscribes and
        // replaces it.
        itemProvider.addClearableListener(adapter);
    }

    @Override
    public final void onStateChanged(int newState) {
        switch (newState) {
            case 0:
                // scroll list view to top
                if (pageList != null) {
                    // pageList is set only once the notifications page has been built, hence the
                    // null check.
                    pageList.setSelection(0);
                }
                return;
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the root view added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return TabType.values().length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return PageType.values()[position].getTitle();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);

        PageType current = PageType.fromPosition(position);
        ViewGroup root = (ViewGroup) inflater.inflate(current.getLayoutRes(), container, false);
        container.addView(root);

        // Pages of type OTHER get only their inflated layout and no further wiring.
        if (current == PageType.OTHER) {
            return root;
        }

        switch (current) {
            case NOTIFICATIONS:
                View topHeader = root.findViewById(R.id.d7);

                TextView title = ((TextView) topHeader.findViewById(R.id.dm));
                // Both header TextViews go to the clock updater, the title with a literal string
                // and the date with a label, for it to keep filled.
                clockUpdater.addLiteralView(title, PackedStrings.getString(161));

                TextView date = ((TextView) topHeader.findViewById(R.id.dn));
                clockUpdater.addResourceView(date, Labels.TEXT_LABEL);

                pageList = ((ListView) root.findViewById(R.id.f4));

                // The adapter made before, by the constructor or for an earlier page, is let go:
                // it hears no more changes and its ticker stops.
                itemProvider.removeClearableListener(adapter);
                controller.removeListener(adapter);
                // Passing state 0 runs SwipeAdapterBase.onStateChanged, which removes the pending
                // refresh task.
                adapter.onStateChanged(0);

                // create a new adapter for this page
                adapter = new LeftSwipeAdapter(controller, itemProvider.getClearableNotifications(), controller, actionDispatcher);
                // The new adapter reads the same clearable list from the tracker as the one it
                // replaces.
                pageList.setAdapter(adapter);
                itemProvider.addClearableListener(adapter);
                break;
        }

        return root;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the root view itself as the page key, so an identity comparison
        // is enough.
        return view == o;
    }


}
