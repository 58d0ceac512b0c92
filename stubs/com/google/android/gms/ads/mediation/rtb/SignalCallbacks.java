/* Stand-in for Google Mobile Ads' SignalCallbacks (play-services-ads bidding API; not served with the classes the app
 * calls). Only the member the code calls. */
package com.google.android.gms.ads.mediation.rtb;

public interface SignalCallbacks {
    void onSuccess(String signals);
}
