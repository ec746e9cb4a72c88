package android.support.v4.os;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Window layout parameters for each overlay window in a given visibility (View.VISIBLE,
 * INVISIBLE or GONE). No window takes focus.
 */
public final class WindowParams {

    /**
     * Full screen; touchable only while visible.
     */
    public static WindowManager.LayoutParams pager(int visibility) {
        return build(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.TOP, visibility == View.VISIBLE);
    }

    /**
     * Full width and the given height at the top; touchable unless collapsed (GONE).
     */
    public static WindowManager.LayoutParams topPanel(int visibility, int height) {
        return build(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP,
                visibility != View.GONE);
    }

    /**
     * Full screen; touchable only while visible.
     */
    public static WindowManager.LayoutParams bottomPanel(int visibility) {
        return build(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.TOP, visibility == View.VISIBLE);
    }

    /**
     * Full screen while visible (touchable) or invisible (untouchable). When GONE only a
     * touchable strip along the bottom edge remains, to catch the swipe up.
     */
    public static WindowManager.LayoutParams sidePanel(int visibility) {
        if (visibility == View.GONE) {
            // a 30 px strip
            return build(ViewGroup.LayoutParams.MATCH_PARENT, 30, Gravity.BOTTOM, true);
        }
        return build(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.TOP, visibility == View.VISIBLE);
    }

    /**
     * A 1x1 untouchable window in the top left corner. Without FLAG_LAYOUT_INSET_DECOR it is laid
     * out below the status bar, so it stands at (0,0) only while a full-screen app hides the bar.
     */
    public static WindowManager.LayoutParams probe() {
        return build(1, 1, Gravity.TOP | Gravity.LEFT, false);
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams build(int width, int height, int gravity,
                                                    boolean touchable) {
        // overlay windows need TYPE_APPLICATION_OVERLAY from API 26 on
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (!touchable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                flags, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }
}
