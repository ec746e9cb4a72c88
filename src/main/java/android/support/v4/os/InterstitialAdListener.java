/*
 * Deprecated callback for an interstitial mediation adapter's failure to receive an ad, with error
 * code.
 */
package android.support.v4.os;

import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface InterstitialAdListener {
    void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> adapter, AdErrorCodes.ErrorCode errorCode);
}
