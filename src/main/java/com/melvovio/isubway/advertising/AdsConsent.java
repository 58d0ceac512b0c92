package com.melvovio.isubway.advertising;

/**
 * The ads consent state holder of AdManager.
 */
public interface AdsConsent {
}
