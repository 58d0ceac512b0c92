/* Stand-in for Google Mobile Ads' ResponseInfo (play-services-ads; not served with the classes the app calls). */
package com.google.android.gms.ads;

/**
 * What the ad server answered for a loaded ad.
 */
public final class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
