/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package adsetup;

import com.google.android.gms.ads.AdError;

/** The ad events a mediation loader reports. */
public interface EventSink {
    void sendAdEvent();

    void reportAdFailure(AdError error);
}
