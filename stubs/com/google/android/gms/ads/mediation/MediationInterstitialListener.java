/* Stand-in for Google Mobile Ads' MediationInterstitialListener (play-services-ads mediation API; not served with the
 * classes the app calls). Only the member the code calls. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialListener {
    void onAdFailedToLoad(Object adapter, AdError error);
}
