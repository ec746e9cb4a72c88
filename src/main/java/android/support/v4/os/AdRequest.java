package android.support.v4.os;

/**
 * A request for one ad, made with AdRequestBuilder.
 */
public final class AdRequest {

    /**
     * Builds an AdRequest; a new builder makes a default request.
     */
    public static final class AdRequestBuilder {

        public final AdRequest build() {
            return new AdRequest();
        }
    }
}
