/*
 * Deprecated callback for a banner mediation adapter's failure to receive an ad.
 */
package android.support.v4.os;

import com.google.ads.mediation.MediationBannerAdapter;

@Deprecated
public interface BannerAdListener {
    void onFailedToReceiveAd(MediationBannerAdapter<?, ?> adapter, AdErrorCodes.ErrorCode errorCode);
}
