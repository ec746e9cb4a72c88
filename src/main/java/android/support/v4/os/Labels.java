package android.support.v4.os;

import com.meldalor.experienceui.demo.R;

/**
 * Date and time labels. Each names a string resource holding a SimpleDateFormat pattern.
 */
public enum Labels {
    // the date on the lock-screen page
    TEXT_LABEL(R.string.label_text),
    // the time on the notification centre's first tab
    FIRST_LABEL(R.string.label_first),
    // the date on the notification centre's first tab
    SECOND_LABEL(R.string.label_second);

    private final int stringRes;

    Labels(int stringRes) {
        this.stringRes = stringRes;
    }

    public final int getStringRes() {
        return stringRes;
    }
}
