/* Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads; not served with the classes the app calls). */
package com.google.android.gms.ads;

/**
 * Events of a shown full-screen ad; every method does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
