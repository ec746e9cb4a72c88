/*
 * Supplies ViewPager pages whose layouts come from TabType. Position 0 shows ongoing notifications
 * through a NoSwipeAdapter inside a NestedScrollView under a clock header. Position 1 shows
 * clearable notifications through a RightSwipeAdapter. Both adapters are created once in the
 * constructor and subscribed to the notification tracker, so rebuilding a page only reattaches an
 * existing adapter. The object also listens to the overlay service, and code 4 scrolls both views
 * back to the top.
 */
package android.support.v4.os;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.demo.R;
import com.meldalor.experienceui.overlay.OverlayService;

public final class ScrollPagerAdapter extends android.support.v4.view.PagerAdapter implements CodeListener {

    // members
    private ListView listView;
    /**
     * Set when page 0 is built; null until then.
     */
    private NestedScrollView scrollView;
    private Context context;
    private ExperienceApplication controller;
    private OverlayService actionDispatcher;
    NotificationTracker itemProvider;
    /**
     * Each adapter is created once and reused across page rebuilds; neither is unsubscribed from
     * the tracker here.
     */
    private SwipeAdapterBase rightAdapter, leftAdapter;

    public ScrollPagerAdapter(Context context, ExperienceApplication controller, OverlayService actionDispatcher) {
        this.context = context;
        this.controller = controller;
        this.actionDispatcher = actionDispatcher;
        itemProvider = controller.getNotificationTracker();

        // initialize list adapters
        rightAdapter = new RightSwipeAdapter(context, itemProvider.getClearableNotifications(),
                controller, actionDispatcher);
        leftAdapter = new NoSwipeAdapter(context, itemProvider.getOngoingNotifications(),
                controller, actionDispatcher);

        // register both list adapters
        itemProvider.addClearableListener(rightAdapter);
        // leftAdapter follows the ongoing list and rightAdapter the clearable list.
        itemProvider.addOngoingListener(leftAdapter);

        // register self as listener
        actionDispatcher.addListener(this);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final void onCode(int newState) {
        switch (newState) {
            case 4:
                // scroll the views to top
                if (listView != null) {
                    // Each view is null until its own page is built, so each is checked
                    // separately.
                    listView.setSelection(0);
                }
                if(scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
                return;
        }
    }

    @Override
    public final int getCount() {
        return TabType.values().length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return TabType.values()[position].getTitle();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Positions other than 0 and 1 get only their inflated layout.
        TabType current = TabType.values()[position];

        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(current.getLayoutRes(), container, false);
        container.addView(root);

        View header;
        TextView headerTitle;

        switch (position) {
            case 0:
                scrollView = (NestedScrollView) root.findViewById(R.id.en);

                ListView refList = ((ListView) root.findViewById(R.id.er));
                // The same leftAdapter instance is attached again whenever page 0 is rebuilt.
                refList.setAdapter(leftAdapter);

                header = root.findViewById(R.id.eq);
                headerTitle = (TextView) header.findViewById(R.id.dl);
                headerTitle.setText(R.string.bm);

                // give the adapter the list view so it can resize it to its content
                ((NoSwipeAdapter) leftAdapter).setListView(refList);

                TextView dateTime = (TextView) root.findViewById(R.id.eo);
                TextView date = (TextView) root.findViewById(R.id.ep);
                // The two clock views get different labels for the clock updater to fill.
                controller.getClockUpdater().addResourceView(dateTime, Labels.FIRST_LABEL);
                controller.getClockUpdater().addResourceView(date, Labels.SECOND_LABEL);
                break;
            case 1:
                listView = (ListView) root.findViewById(R.id.em);
                // The same rightAdapter instance is attached again whenever page 1 is rebuilt.
                listView.setAdapter(rightAdapter);
                break;
        }
        return root;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
