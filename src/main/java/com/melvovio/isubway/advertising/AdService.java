package com.melvovio.isubway.advertising;

/**
 * Asked by the normal refresh timer whether an interstitial may be shown now.
 */
public interface AdService {
    boolean canShowAd();
}
