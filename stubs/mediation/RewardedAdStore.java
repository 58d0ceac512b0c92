/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package mediation;

import java.util.concurrent.ConcurrentHashMap;

/** Rewarded ads by zone. */
public class RewardedAdStore {
    private static final ConcurrentHashMap<String, RewardedAd> ADS = new ConcurrentHashMap<>();

    public static RewardedAd getByZone(String zoneId) {
        return zoneId == null ? null : ADS.get(zoneId);
    }
}
