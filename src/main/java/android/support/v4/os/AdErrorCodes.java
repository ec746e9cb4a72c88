package android.support.v4.os;

/**
 * Holds the reasons an ad request can fail.
 */
public final class AdErrorCodes {

    /**
     * Why no ad was received.
     */
    public enum ErrorCode {
        INVALID_REQUEST,
        NO_FILL,
        NETWORK_ERROR,
        INTERNAL_ERROR
    }
}
