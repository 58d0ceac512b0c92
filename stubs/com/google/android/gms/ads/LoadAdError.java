/* Stand-in for Google Mobile Ads' LoadAdError (play-services-ads; not served with the classes the app calls). */
package com.google.android.gms.ads;

/**
 * The error a failed ad load reports.
 */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
