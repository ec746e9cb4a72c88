/*
 * Deprecated ad size that wraps an AdDimensions and offers predefined width-height constants;
 * size, equality, hashing and text all delegate to the wrapped dimensions.
 */
package android.support.v4.os;

@Deprecated
public final class AdSize {
    public static final AdSize AUTO_SIZE = new AdSize(-1, -2);

    public static final AdSize BANNER_320X50 = new AdSize(320, 50);

    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    public static final AdSize LARGE_RECTANGLE = new AdSize(300, 250);

    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

    private final AdDimensions size;

    /**
     * Used by the constants above; outside callers must pass an AdDimensions to the public
     * constructor.
     */
    private AdSize(int width, int height) {
        this(new AdDimensions(width, height));
    }

    public AdSize(AdDimensions nativeSize) {
        size = nativeSize;
    }

    @Override
    public final boolean equals(Object o) {
        // Any argument that is not an AdSize, null included, is unequal; otherwise the wrapped
        // dimensions decide.
        if (!(o instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) o;
        return size.equals(other.size);
    }

    public final int getHeight() {
        return size.getHeight();
    }

    public final int getWidth() {
        return size.getWidth();
    }

    @Override
    public final int hashCode() {
        return size.hashCode();
    }

    @Override
    public final String toString() {
        return size.toString();
    }
}
