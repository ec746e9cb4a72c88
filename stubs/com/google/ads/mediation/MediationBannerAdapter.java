// Stand-in for the ad service's banner mediation adapter type; only the type is used.
package com.google.ads.mediation;

public interface MediationBannerAdapter<A, S> {
}
