/*
 * Shows notification rows that swipe open from the right edge only, exposing the right surface.
 * Opening a row by swipe has no action of its own; taps do the work. A tap on an open row closes
 * it. On a closed row, a tap sends the content intent, or else clicks the notification's clickable
 * action view, and hides the pager overlay and the bottom panel. With neither, the row is removed
 * from the list.
 */
package android.support.v4.os;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.overlay.OverlayService;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

public final class RightSwipeAdapter extends SwipeAdapterBase {

    public RightSwipeAdapter(Context context, ArrayList<NotificationData> items, ExperienceApplication controller, OverlayService actionDispatcher) {
        super(context, items, controller, actionDispatcher);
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
        // enable the right swipe
        layout.addDrag(SwipeLayout.DragEdge.Right, swipeRight);
        // Only the right edge gets a drag surface here, and right swipe is switched on explicitly.
        layout.setRightSwipeEnabled(true);
    }

    @Override
    protected final void bindClickBehavior(final SwipeLayout layout,
                                           final int position, final NotificationData data) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // if there is an open swiped surface - close it
                if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
                    layout.close();
                    return;
                }

                // if there is no open surface - open the app or remove notification from stack
                if (layout.getOpenStatus() == SwipeLayout.Status.Close) {
                    // Taps while the status is neither Open nor Close, such as mid-drag, are
                    // ignored.
                    PendingIntent contentIntent = data.getContentIntent();
                    if (contentIntent != null) {
                        actionDispatcher.dispatchEvent(contentIntent);
                        actionDispatcher.hidePagerOverlay();
                        actionDispatcher.hideBottomPanel();
                        return;
                    }
                    // NotificationParser sets an action view only on clearable notifications whose
                    // inflated content view is clickable.
                    if (data.getActionView() != null) {
                        data.getActionView().performClick();
                        actionDispatcher.hidePagerOverlay();
                        actionDispatcher.hideBottomPanel();
                        return;
                    }

                    // Removes the entry from the list the adapter was given, which is the
                    // tracker's own list when built by ScrollPagerAdapter. The position is the one
                    // captured when the row was built. The refresh also clears the base class's
                    // time holders.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
