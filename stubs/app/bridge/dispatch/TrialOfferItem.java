/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** An entry collected by an ad batch. */
public class TrialOfferItem {
}
