/*
 * Gives each of the notification centre's two tabs a fixed pager position, a layout resource and a
 * visible title; positions 0 and 1 match declaration order, but they are stored as values rather
 * than taken from ordinal().
 */
package android.support.v4.os;

import com.meldalor.experienceui.demo.R;

/**
 * Tabs of the notification centre: ongoing notifications first, then clearable ones.
 */
public enum TabType {
    ONGOING(0, R.layout.tab_ongoing, "Today"),
    CLEARABLE(1, R.layout.tab_clearable, "Notifications");

    private final int position;
    private final int layoutRes;
    private final String title;

    TabType(int position, int layoutRes, String title) {
        this.position = position;
        this.layoutRes = layoutRes;
        this.title = title;
    }

    public final int getPosition() {
        return position;
    }

    public final int getLayoutRes() {
        return layoutRes;
    }

    public final String getTitle() {
        return title;
    }
}
