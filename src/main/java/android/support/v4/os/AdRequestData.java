/*
 * Deprecated holder of ad request targeting data, kept in final fields: birthday, gender,
 * keywords, location and a test-mode flag, with no accessors declared.
 */
package android.support.v4.os;

import android.location.Location;

import java.util.Date;
import java.util.Set;

@Deprecated
public final class AdRequestData {
    private final Date birthday;

    private final int gender;

    private final Set<String> keywords;

    private final Location location;

    private final boolean testMode;

    /**
     * Stores each argument as given, without copying the date or the keyword set.
     */
    public AdRequestData(Date birthday, int gender, Set<String> keywords, boolean testMode,
                         Location location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.testMode = testMode;
        this.location = location;
    }
}
