/* Stand-in for Google Mobile Ads' MobileAds entry point (play-services-ads; not served with the classes the app calls). */
package com.google.android.gms.ads;

/**
 * Process-wide ad settings.
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
