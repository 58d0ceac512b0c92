package ads.interstitial;

/**
 * Asked by the refresh timer before each interstitial whether one may be shown now.
 */
public interface AdPermissionChecker {
    boolean canShowAd();
}
