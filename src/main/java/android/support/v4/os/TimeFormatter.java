package android.support.v4.os;

import android.text.format.DateUtils;

/**
 * Formats timestamps as short relative text such as "5 min. ago".
 */
public final class TimeFormatter {

    /**
     * How long ago the timestamp was, in whole minutes at the finest.
     */
    public static String getRelativeTime(long timestamp) {
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
