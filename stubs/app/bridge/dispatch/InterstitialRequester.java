/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** Requests an interstitial of a zone; no ad network is reached, so nothing is filled. */
public class InterstitialRequester {
    public static void request(String zoneId, Object listener, Object options) {
        host.AppDialogs.controller().logger().write("request interstitial for zone " + zoneId, 0, 0, false);
    }
}
