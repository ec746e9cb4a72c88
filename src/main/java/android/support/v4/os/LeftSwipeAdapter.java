package android.support.v4.os;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.overlay.OverlayService;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

/**
 * Rows that can be dragged open from both edges. Opening the left surface fires the notification's
 * content intent, or drops the row when there is none. The right surface holds the delete button.
 */
public final class LeftSwipeAdapter extends SwipeAdapterBase {

    public LeftSwipeAdapter(Context mContext, ArrayList<NotificationData> items, ExperienceApplication controller, OverlayService actionDispatcher) {
        super(mContext, items, controller, actionDispatcher);
    }

    @Override
    protected final void bindSwipeActions(final SwipeLayout layout, final int position, final NotificationData data) {
        layout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public final void onOpen(SwipeLayout swipeLayout) {
                SwipeLayout.DragEdge dragEdge = swipeLayout.getDragEdge();

                // only the left drag edge triggers an action
                if (dragEdge != SwipeLayout.DragEdge.Left) {
                    return;
                }

                // if there is a content intent fire it and close the layout
                PendingIntent contentIntent = data.getContentIntent();
                // With an intent the row stays in items. Only a row without one is removed here.
                if (contentIntent != null) {
                    actionDispatcher.hidePagerOverlay();
                    actionDispatcher.dispatchEvent(contentIntent);
                    swipeLayout.close();
                    return;
                }

                // else just remove the notification
                items.remove(position);
                swipeLayout.close();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected final void bindSwipeButtons(SwipeLayout layout, View swipeLeft, View swipeRight) {
        // attach the left and right surfaces as drag edges
        layout.addDrag(SwipeLayout.DragEdge.Left, swipeLeft);
        layout.addDrag(SwipeLayout.DragEdge.Right, swipeRight);
    }

    @Override
    protected final void bindClickBehavior(final SwipeLayout layout, final int position, final NotificationData data) {
        // A tap on a closed row does nothing. The content intent is reached only by the left
        // swipe.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // if there is an open swiped surface - only close it on tap else do nothing
                if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
                    layout.close();
                    return;
                }
            }
        });
    }

}
