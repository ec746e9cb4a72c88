package android.support.v4.os;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Static helpers for sizing, inflating, reading and detaching views.
 */
public final class ViewUtils {

    /**
     * Sets the list's height to the sum of its rows and dividers, so the whole list shows inside a
     * scrolling parent. A null list or a list without adapter is left alone.
     */
    public static void setListHeightToContent(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // Rows take the list's width once it is known; before the first layout they pick their own.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            totalHeight += row.getMeasuredHeight();
        }
        // one divider between each pair of rows
        totalHeight += listView.getDividerHeight() * Math.max(0, count - 1);

        // setLayoutParams also requests a new layout
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Inflates the remote views into a new view, or returns null when applying them fails.
     */
    public static View inflateRemoteViews(RemoteViews views, Context context) {
        try {
            return views.apply(context, new FrameLayout(context));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the text of every TextView in the tree, in tree order, with single spaces. Other
     * leaves add nothing.
     */
    public static String getViewText(View view) {
        ArrayList<CharSequence> texts = new ArrayList<>();
        ArrayDeque<View> pending = new ArrayDeque<>();
        pending.push(view);
        while (!pending.isEmpty()) {
            View current = pending.pop();
            if (current instanceof TextView) {
                texts.add(((TextView) current).getText());
            } else if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                // pushed last child first, so the first child is read first
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    pending.push(group.getChildAt(i));
                }
            }
        }
        return TextUtils.join(" ", texts);
    }

    /**
     * Removes the view from its parent ViewGroup; a view without one is left alone.
     */
    public static void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
