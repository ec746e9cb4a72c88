package android.support.v4.os;

import com.meldalor.experienceui.demo.R;

/**
 * Pages of the lock-screen pager. OTHER is an empty page; reaching it closes the lock screen.
 */
public enum PageType {
    NOTIFICATIONS(0, R.layout.page_notifications, "Notifications"),
    OTHER(1, R.layout.page_other, "Other");

    private final int position;
    private final int layoutRes;
    private final String title;

    PageType(int position, int layoutRes, String title) {
        this.position = position;
        this.layoutRes = layoutRes;
        this.title = title;
    }

    /**
     * The page at the given pager position, or null when there is none.
     */
    public static PageType fromPosition(int position) {
        for (PageType type : values()) {
            if (type.position == position) {
                return type;
            }
        }
        return null;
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
