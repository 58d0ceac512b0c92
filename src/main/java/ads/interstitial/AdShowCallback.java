package ads.interstitial;

/**
 * The blended-mode campaign listener that CampaignManager reports triggers and timer ticks to.
 */
public interface AdShowCallback {
}
