package android.support.v4.os;

/**
 * A listener for receiving notifications about ad events.
 */
public class AdEventListener {

    /**
     * Called when the ad is clicked.
     */
    public void onAdClicked() {
        // no-op
    }

    /**
     * Called when an ad has been closed.
     */
    public void onAdClosed() {
        // no-op
    }

    /**
     * Called when an ad has failed to load.
     *
     * @param errorCode the error code.
     */

    public void onAdFailedToLoad(int errorCode) {
        // no-op
    }

    /**
     * Called when an ad impression is recorded.
     */
    public void onAdImpression() {
        // no-op
    }

    /**
     * Called when an ad has finished loading.
     */
    public void onAdLoaded() {
        // no-op
    }

    /**
     * Called when an ad leaves the application.
     */
    public void onAdLeftApplication() {
        // no-op
    }

    /**
     * Called when an ad is opened.
     */
    public void onAdOpened() {
        // no-op
    }
}
