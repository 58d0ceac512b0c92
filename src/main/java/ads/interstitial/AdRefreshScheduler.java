/*
 * Drives the interstitial refresh cycle. refreshNow asks the shared InterstitialManager to show a
 * campaign and passes this object as the dismiss callback, and the shown, failed and dismissed
 * callbacks then decide when to try again. Failures retry on a 5 second Timer four times from a
 * zero count, then fall back to a countdown of backoffSeconds. Dismissals count ads per period in
 * SharedPreferences and restart the countdown until maxAdsPerPeriod is passed. Every step needs
 * activityRef to still hold a live activity.
 */
package ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import analytics.AnalyticsLogger;
import com.melvovio.isubway.advertising.AdService;
import com.melvovio.analytics.AnalyticsManager;

public final class AdRefreshScheduler implements AdDismissCallback {

    public static final int DEFAULT_INTERSTITIAL_REFRESH = 0;
    public AdService adService;
    /**
     * Held weakly so the scheduler does not keep a finished activity reachable; each callback
     * rechecks get() for null before using it.
     */
    public WeakReference activityRef;
    /**
     * Seconds for the next countdown after a dismissal or after the retry limit is reached; 0
     * means fall back to 5 seconds.
     */
    public long backoffSeconds;
    public long lastDelay;
    public long lastRefreshTime;
    public boolean refreshPending;
    public long maxIntervalSeconds;
    public long minInteractions;
    public long minIntervalSeconds;
    public long maxAdsPerPeriod;
    public AdCountdownTimer refreshTimer;
    public long retryCount;
    public boolean shown;
    private Timer retryTimer;



    /**
     * Writes to the same AdvertisingPreferences file and key that onInterstitialDismissed reads;
     * apply() queues the write, so the call returns at once.
     */
    public static void setNumberOfAdsThisPeriod(Context context, long value) {
        AdDebugLog.track("h0", "setNumberOfAdsThisPeriod [" + value + "]");
        SharedPreferences preferences = context.getSharedPreferences("AdvertisingPreferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("NumberOfAdsForInterstitialPeriod", value);
        editor.apply();
    }

    public final void startTimerToNextRefresh(long value) {
        AdDebugLog.debug("h0", "startTimerToNextRefresh");
        // Any running countdown is cancelled first, even when no new one can start, so a second
        // call replaces rather than adds a countdown.
        if(this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }

        if(this.activityRef != null && this.activityRef.get() != null && this.adService != null) {
            // The argument is in seconds, so 60 becomes a 60000 ms countdown.
            long timerDelay = value * 1000L;
            AdDebugLog.debug("h0", "startTimerToNextRefresh interstitialRefresh [" + timerDelay + "]");
            AdDebugLog.track("h0", "startTimerToNextRefresh interstitialRefresh [" + timerDelay + "]");
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Count_Start");
            AdCountdownTimer timer = new AdCountdownTimer(this, timerDelay, 1);
            this.refreshTimer = timer;
            this.refreshTimer.start();
        } else {
            AdDebugLog.debug("h0", "startTimerToNextRefresh null activity or listener, abort");
        }

    }

    @Override
    public final void onInterstitialShown() {
        AdDebugLog.debug("h0", "onInterstitialShown");
        AdDebugLog.track("h0", "onInterstitialShown");
        this.shown = true;
    }

    @Override
    public final void onInterstitialFailed() {
        AdDebugLog.debug("h0", "onInterstitialFailed");
        AdDebugLog.track("h0", "onInterstitialFailed");
        if(this.activityRef != null && this.activityRef.get() != null && this.adService != null) {
            long interstitialAdRetryLimit = 5L;
            AdDebugLog.debug("h0", "onInterstitialFailed interstitialAdRetryLimit = 5");
            // The count is raised before the check, so failures 1 to 4 each schedule a retry and
            // the fifth takes the else branch; from 0, the fourth failure gives 4 < 5 and still
            // retries.
            ++this.retryCount;
            AdDebugLog.debug("h0", "onInterstitialFailed retryCount [" + this.retryCount + "]");
            AdDebugLog.track("h0", "onInterstitialFailed retryCount [" + this.retryCount + "]");
            if(this.retryCount < 5L) {
                AdDebugLog.debug("h0", "onInterstitialFailed - Retry count < retry limit");
                AdDebugLog.track("h0", "onInterstitialFailed - Retry count < retry limit");
                TimerTask retryTask = new RefreshTask(this, 1);
                // Only one retry timer is kept: a pending retry is cancelled and its Timer
                // discarded before a new one fires 5000 ms later.
                if(this.retryTimer != null) {
                    this.retryTimer.cancel();
                }

                this.retryTimer = new Timer();
                this.retryTimer.schedule(retryTask, 5000L);
            } else {
                // Resetting to 0 gives the next round of failures four fresh retries. The fallback
                // delay is backoffSeconds, or the limit value 5 when backoff is 0; with
                // backoffSeconds 60 the countdown runs 60000 ms.
                this.retryCount = 0L;
                AdDebugLog.debug("h0", "onInterstitialFailed Retry count is over or equal to the limit");
                AdDebugLog.track("h0", "onInterstitialFailed Retry count is over or equal to the limit");
                long backoff = this.backoffSeconds;
                if(backoff != 0L) {
                    interstitialAdRetryLimit = backoff;
                }

                this.startTimerToNextRefresh(interstitialAdRetryLimit);
            }
        } else {
            AdDebugLog.debug("h0", "onInterstitialFailed null activity or listener");
        }
    }

    @Override
    public final void onInterstitialDismissed() {
        AdDebugLog.debug("h0", "onInterstitialDismissed");
        AdDebugLog.track("h0", "onInterstitialDismissed");
        if(this.activityRef != null && this.activityRef.get() != null) {
            SharedPreferences preferences = ((Context)this.activityRef.get()).getSharedPreferences("AdvertisingPreferences", 0);
            // A missing key reads as 0. The stored count is checked before it is raised, so the
            // date is written when the stored value is 1, on the dismissal that takes it to 2.
            long old = preferences.getLong("NumberOfAdsForInterstitialPeriod", 0L);
            if(old == 1L) {
                AdDebugLog.debug("h0", "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");
                Context context = (Context)this.activityRef.get();
                Date now = new Date();
                long timeNow = now.getTime();
                context.getSharedPreferences("AdvertisingPreferences", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", timeNow).apply();
            }

            ++old;
            setNumberOfAdsThisPeriod((Context)this.activityRef.get(), old);
            AdDebugLog.debug("h0", "onInterstitialDismissed numberOfAdsThisPeriod [" + old + "] max [" + this.maxAdsPerPeriod + "]");
            // With maxAdsPerPeriod 3, stored counts 0 to 2 become 1 to 3 and restart the
            // countdown; a stored 3 becomes 4 and stops refreshing by cancelling the timer.
            if(old <= this.maxAdsPerPeriod) {
                AdDebugLog.debug("h0", "onInterstitialDismissed User has not seen max number of ads this backoff period");
                long refresh = 5L;
                long backoff = this.backoffSeconds;
                if(backoff != 0L) {
                    refresh = backoff;
                }

                this.startTimerToNextRefresh(refresh);
            } else {
                AdDebugLog.debug("h0", "onInterstitialDismissed User has seen max number of ads this backoff period");
                if(this.refreshTimer != null) {
                    this.refreshTimer.cancel();
                }
            }
        } else {
            AdDebugLog.debug("h0", "onInterstitialDismissed null activity, abort");
        }

    }

    public final void refreshNow() {
        AdDebugLog.debug("h0", "showCampaignNow");
        AdDebugLog.track("h0", "showCampaignNow");
        // In the background nothing is shown and no timer is restarted; only an analytics event is
        // logged.
        if(AdStateManager.get().inBackground) {
            AdDebugLog.track("h0", "showCampaignNow in background");
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Background_Req");
        } else {
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Req");
            if(this.activityRef != null && this.activityRef.get() != null) {
                AdDebugLog.track("h0", "showCampaignNow in foreground");
                // The shared manager is created on first use, and this scheduler goes along as the
                // dismiss callback with the reason Refresh.
                if(InterstitialManager.instance == null) {
                    InterstitialManager.instance = new InterstitialManager();
                }

                InterstitialManager.instance.showCampaignNow((FragmentActivity)this.activityRef.get(), this, "Refresh");
            }
        }

    }
}
