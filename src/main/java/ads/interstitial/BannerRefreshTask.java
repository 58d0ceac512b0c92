package ads.interstitial;

import com.melvovio.advertising.MelvovioBanner;

/**
 * Timed banner refresh: requests a new ad once GDPR consent is given, then runs again after the
 * banner's refresh interval while ads are not removed.
 */
public final class BannerRefreshTask implements Runnable {
    public final MelvovioBanner banner;

    public BannerRefreshTask(MelvovioBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        MelvovioBanner banner = this.banner;
        AdDebugLog.debug("MelvovioBanner", "refresh");
        if (banner.container == null || AdStateManager.getInstance().adsRemoved) {
            return;
        }
        if (ConsentManager.getInstance().isGdprConsentGiven(banner.container.getContext())) {
            banner.requestAd();
        } else {
            AdDebugLog.debug("MelvovioBanner", "refresh - waiting for GDPR consent");
        }
        if (banner.refreshSeconds > 0 && banner.refreshHandler != null) {
            banner.refreshHandler.postDelayed(this, banner.refreshSeconds * 1000L);
        }
    }
}
