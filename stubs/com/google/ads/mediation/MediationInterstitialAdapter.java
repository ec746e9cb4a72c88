// Stand-in for the ad service's interstitial mediation adapter type; only the type is used.
package com.google.ads.mediation;

public interface MediationInterstitialAdapter<A, S> {
}
