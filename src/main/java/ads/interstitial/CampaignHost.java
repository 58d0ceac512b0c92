package ads.interstitial;

/**
 * Owner of an InterstitialController, told when its interstitial is ready or has failed.
 */
public interface CampaignHost {
}
