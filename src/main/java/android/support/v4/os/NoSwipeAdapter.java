/*
 * Shows notification rows that cannot be swiped. Both swipe directions are switched off and an
 * opened surface does nothing. A tap sends the row's content intent, then hides the pager overlay
 * and the bottom panel. After each data change it sets the height of the ListView given through
 * setListView to fit its content.
 */
package android.support.v4.os;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.overlay.OverlayService;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

public final class NoSwipeAdapter extends SwipeAdapterBase {

    private ListView listView;

    public NoSwipeAdapter(Context context, ArrayList<NotificationData> items, ExperienceApplication controller, OverlayService actionDispatcher) {
        super(context, items, controller, actionDispatcher);
    }

    /**
     * Call this before a data change that should resize the list; until then listView is null, and
     * null is what gets passed to ViewUtils.setListHeightToContent.
     */
    public final void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected final void bindSwipeActions(SwipeLayout layout, int position, final NotificationData data) {
        // no swipe action
        layout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public final void onOpen(SwipeLayout swipeLayout) {
                // ignore swipe
            }
        });
    }

    @Override
    protected final void bindSwipeButtons(SwipeLayout layout, View swipeLeft, View swipeRight) {
        // disable swiping in both directions
        layout.setLeftSwipeEnabled(false);
        layout.setRightSwipeEnabled(false);
    }

    @Override
    protected final void bindClickBehavior(final SwipeLayout layout, int position, final NotificationData data) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PendingIntent contentIntent = data.getContentIntent();
                // Rows without a content intent do nothing on tap and leave the overlay and panel
                // shown.
                if (contentIntent == null) {
                    return;
                }
                actionDispatcher.dispatchEvent(contentIntent);
                actionDispatcher.hidePagerOverlay();
                actionDispatcher.hideBottomPanel();
            }
        });
    }

    @Override
    public final void notifyDataSetChanged() {
        // The base call runs first, which also empties the base class's time-holder list; the
        // height is then set from the updated content.
        super.notifyDataSetChanged();
        ViewUtils.setListHeightToContent(listView);
    }
}
