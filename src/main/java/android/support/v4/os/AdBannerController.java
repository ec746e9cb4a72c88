/*
 * Hides and reshows an ad banner held in a LinearLayout. Hiding records the time and posts a check
 * for 30 minutes later. Each check either shows the banner again, once more than two hours have
 * passed since hiding, or posts another check. Nothing starts the checks except a call that hides
 * the banner.
 */
package android.support.v4.os;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.meldalor.experienceui.demo.R;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

public final class AdBannerController {
    private static final String TAG = PackedStrings.getString(148);
    private static final long ADS_MAX_AGE = TimeUnit.HOURS.toMillis(2);
    private static final long ADS_CHECK_DELAY = TimeUnit.MINUTES.toMillis(30);
    private LinearLayout adContainer;
    /**
     * Set again on each hide, and only read by the timed check.
     */
    private long lastShownTime = System.currentTimeMillis();
    private final Handler timerHandler = new Handler();
    private Runnable timerTask = new Runnable() {
        @Override
        public final void run() {
            // results are not used
            PackedStrings.getString(141);
            PackedStrings.getString(142);
            // With 30-minute checks, the banner comes back at the first check after two full
            // hours, about the fourth or fifth check. Showing it ends the chain because no further
            // check is posted.
            if (System.currentTimeMillis() - lastShownTime > ADS_MAX_AGE) {
                setAdVisible(true);
            } else {
                scheduleCheck();
            }
        }
    };

    public AdBannerController(LinearLayout container) {
        this.adContainer = container;
    }

    private void scheduleCheck() {
        PackedStrings.getString(146);
        PackedStrings.getString(147);
        timerHandler.postDelayed(timerTask, ADS_CHECK_DELAY);
    }

    public final void setAdVisible(boolean visible) {
        // message is built but not used
        PackedStrings.getString(143);
        new StringBuilder().append(PackedStrings.getString(144)).append(visible).append(PackedStrings.getString(145));

        if (visible) {
            // A new ad is requested only when the container was not already visible, so repeated
            // show calls do not reload it.
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
                // The AdView must be a child of the container with this id, or the cast or the
                // loadAd call fails.
                AdView mAdView = (AdView) adContainer.findViewById(R.id.c6);

                mAdView.loadAd(new AdRequest.AdRequestBuilder().build());
            }
        } else {
            adContainer.setVisibility(View.GONE);
            lastShownTime = System.currentTimeMillis();
            // Each hide call posts its own check, so hiding twice in a row leaves two checks
            // queued on the handler.
            scheduleCheck();
        }
    }
}
