/* Stand-in for Google Mobile Ads' LoadAdError (play-services-ads; not served with the classes the app calls). */
package com.google.android.gms.ads;

/**
 * The error a failed ad load reports.
 */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The failure this stand-in reports for every request: no ad was available. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
