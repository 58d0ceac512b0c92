/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package mediation;

import reward.RewardItem;

/** A rewarded ad of a zone and its callback. */
public class RewardedAd {
    public Callback callback;

    public interface Callback {
        void onVideoComplete();

        void onUserEarnedReward(RewardItem item);
    }
}
