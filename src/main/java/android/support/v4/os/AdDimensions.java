package android.support.v4.os;

/**
 * A width and height pair. Equality, hash and text all come from both values.
 */
public final class AdDimensions {

    private final int width;
    private final int height;

    public AdDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof AdDimensions)) {
            return false;
        }
        AdDimensions other = (AdDimensions) o;
        return width == other.width && height == other.height;
    }

    @Override
    public final int hashCode() {
        return 31 * width + height;
    }

    /**
     * For example "320x50".
     */
    @Override
    public final String toString() {
        return width + "x" + height;
    }
}
