/*
 * Schedules blended interstitial refreshes for one activity and limits how many are shown per
 * backoff period. One shared instance keeps a weak activity reference, a permission checker, a
 * countdown that fires AdCountdownTimer type 0, and a retry Timer that runs RefreshTask type 0.
 * The count and the period start time live in the AdvertisingPreferencesBlended shared
 * preferences, so they persist across restarts. Dismissals raise the count and either restart the
 * countdown or stop it at the limit; failures retry every five seconds until the retry count
 * reaches five; and checkRefreshState starts a new period once CampaignManager reports that the
 * backoff has elapsed. Most entry points abort while the activity or listener field is unset, so
 * callers must fill both first.
 */
package ads.interstitial;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

import analytics.AnalyticsLogger;
import format.LogHelper;
import com.melvovio.analytics.AnalyticsManager;

public final class InterstitialRefreshManager implements AdCallback {
    /**
     * Held weakly so the static singleton does not keep a destroyed activity alive. The value is
     * cast to FragmentActivity or Context where it is used.
     */
    public WeakReference activity;
    public AdPermissionChecker listener;
    /**
     * Seconds between refreshes, 30 by default. On the dismiss and failure paths a zero is
     * replaced by 5, but checkRefreshState passes it through unchanged.
     */
    public long refreshIntervalSeconds;
    /**
     * Most ads allowed in one backoff period, 1 by default. It is compared against the stored
     * count after each dismissal.
     */
    public long maxAdsPerPeriod;
    public Timer retryTimer;
    /**
     * Failure counter for the retry path. It is reset to 0 only when it reaches the limit of 5.
     */
    public long retryCount;
    public CountDownTimer countdownTimer;
    public RefreshTask retryTask;
    /**
     * Set when an interstitial is shown and consumed by the next checkRefreshState, which then
     * skips one check.
     */
    public boolean shownInterstitial;
    public static InterstitialRefreshManager instance;

    /**
     * Creates the shared instance with its defaults on the first call. The activity and listener
     * stay null until a caller assigns them.
     */
    public static InterstitialRefreshManager getInstance() {
        if (instance == null) {
            InterstitialRefreshManager refreshManager = new InterstitialRefreshManager();
            refreshManager.retryCount = 0L;
            refreshManager.shownInterstitial = false;
            refreshManager.maxAdsPerPeriod = 1L;
            refreshManager.refreshIntervalSeconds = 30L;
            instance = refreshManager;
        }
        return instance;
    }

    @Override
    public final void onInterstitialShown() {
        AdDebugLog.debug("q", "onInterstitialShown");
        this.shownInterstitial = true;
    }

    /**
     * The argument is in seconds; for example, 30 becomes a 30000 ms countdown that ticks each
     * second. Any running countdown is cancelled first, even when the method then aborts for a
     * missing activity or listener, so each call stops the previous timer.
     */
    public final void startTimerToNextRefresh(long interstitialRefresh) {
        AdDebugLog.debug("q", "startTimerToNextRefresh");
        AdDebugLog.info("q", "startTimerToNextRefresh [" + interstitialRefresh + "]");
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        if (this.activity == null || this.activity.get() == null || this.listener == null) {
            AdDebugLog.debug("q", "startTimerToNextRefresh null activity or listener, abort");
            return;
        }
        AdDebugLog.debug("q", "startTimerToNextRefresh interstitialRefresh [" + interstitialRefresh + "]");
        AdDebugLog.info("q", "startTimerToNextRefresh interstitialRefresh [" + interstitialRefresh + "]");
        Bundle params = new Bundle();
        params.putLong("count", interstitialRefresh);
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Count_Start", params);
        this.countdownTimer = new AdCountdownTimer(this, interstitialRefresh * 1000, 0);
        this.countdownTimer.start();
    }

    /**
     * Runs after an interstitial closes. It counts the ad toward the current period and decides
     * whether another may follow.
     */
    @Override
    public final void onInterstitialDismissed() {
        AdDebugLog.debug("q", "onInterstitialDismissed");
        if (this.activity == null || this.activity.get() == null) {
            AdDebugLog.debug("q", "onInterstitialDismissed null activity, abort");
            return;
        }
        // A missing count reads as 0, so the very first dismissal moves the count to 1 without
        // stamping a period start.
        long numberOfAdsThisPeriod = ((Context) this.activity.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).getLong("NumberOfAdsForInterstitialPeriod", 0L);
        // A stored count of 1 marks this as the period's first ad, so its time becomes the period
        // start that the backoff is measured from.
        if (numberOfAdsThisPeriod == 1) {
            AdDebugLog.debug("q", "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");
            long currentTimeMillis = new Date().getTime();
            ((Context) this.activity.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", currentTimeMillis).apply();
        }
        long updatedCount = numberOfAdsThisPeriod + 1;
        setNumberOfAdsThisPeriod((Context) this.activity.get(), updatedCount);
        AdDebugLog.debug("q", "onInterstitialDismissed numberOfAdsThisPeriod [" + updatedCount + "] max [" + this.maxAdsPerPeriod + "]");
        AdDebugLog.info("q", LogHelper.buildMessage("onInterstitialDismissed numberOfAdsThisPeriod [", updatedCount, "] max [").append(this.maxAdsPerPeriod).append("]").toString());
        // Example with the default maximum of 1: a stored 0 becomes 1, which is within the limit,
        // so a new countdown starts. A stored 1 becomes 2, which is over the limit, so the
        // countdown is cancelled until a new period resets the count.
        if (updatedCount <= this.maxAdsPerPeriod) {
            AdDebugLog.debug("q", "onInterstitialDismissed User has not seen max number of ads this backoff period");
            AdDebugLog.info("q", "onInterstitialDismissed User has not seen max number of ads this backoff period");
            long interval = this.refreshIntervalSeconds;
            if (interval == 0) {
                interval = 5;
            }
            startTimerToNextRefresh(interval);
        } else {
            AdDebugLog.debug("q", "onInterstitialDismissed User has seen max number of ads this backoff period");
            AdDebugLog.info("q", "onInterstitialDismissed User has seen max number of ads this backoff period");
            if (this.countdownTimer != null) {
                this.countdownTimer.cancel();
            }
        }
        // The next campaign is preloaded whichever branch ran above.
        CampaignManager.getInstance().preLoadCampaign((FragmentActivity) this.activity.get(), this);
    }

    /**
     * Retries a failed interstitial on the retry Timer while the count stays below 5. Failures 1
     * to 4 each schedule a try after 5000 ms, and the fifth falls back to a normal countdown.
     */
    @Override
    public final void onInterstitialFailed() {
        AdDebugLog.debug("q", "onInterstitialFailed");
        if (this.activity == null || this.activity.get() == null || this.listener == null) {
            AdDebugLog.debug("q", "onInterstitialFailed null activity or listener");
            return;
        }
        AdDebugLog.debug("q", "onInterstitialFailed interstitialAdRetryLimit = 5");
        this.retryCount++;
        AdDebugLog.debug("q", "onInterstitialFailed retryCount [" + this.retryCount + "]");
        AdDebugLog.info("q", "onInterstitialFailed retryCount [" + this.retryCount + "]");
        if (this.retryCount < 5) {
            AdDebugLog.debug("q", "onInterstitialFailed - Retry count < retry limit");
            // Only one retry is pending at a time: the earlier task is cancelled, and a new
            // RefreshTask is built because a java.util.TimerTask can be scheduled only once.
            if (this.retryTask != null) {
                this.retryTask.cancel();
            }
            this.retryTask = new RefreshTask(this, 0);
            // The Timer is created lazily and reused for every retry. Its background thread runs
            // RefreshTask.run, which hands UI work to the activity's UI thread.
            if (this.retryTimer == null) {
                this.retryTimer = new Timer();
            }
            this.retryTimer.schedule(this.retryTask, 5000);
            return;
        }
        // Resetting the count here gives a later series of failures its full set of retries.
        this.retryCount = 0;
        AdDebugLog.debug("q", "onInterstitialFailed Retry count is over or equal to the limit");
        AdDebugLog.info("q", "onInterstitialFailed Retry count is over or equal to the limit");
        startTimerToNextRefresh(this.refreshIntervalSeconds != 0 ? this.refreshIntervalSeconds : 5);
    }

    /**
     * The gates run in order: activity, listener, permission, recent show, then the
     * shownInterstitial flag. The first gate that fails ends the check.
     */
    public final void checkRefreshState() {
        AdDebugLog.debug("q", "checkRefreshState");
        if (this.activity == null || this.activity.get() == null) {
            AdDebugLog.error("q", "checkRefreshState null activity, abort");
        } else if (this.listener == null) {
            AdDebugLog.error("q", "checkRefreshState null listener, abort");
        } else if (!this.listener.canShowAd()) {
            AdDebugLog.error("q", "checkRefreshState permission to show declined, abort");
        } else if (CampaignManager.hasJustShownInterstitial((Context) this.activity.get())) {
            AdDebugLog.error("q", "checkRefreshState have shown one too recently, skip");
        } else {
            // A flagged show means an interstitial already appeared, so this check is skipped once
            // and the flag is cleared.
            if (this.shownInterstitial) {
                AdDebugLog.debug("q", "checkRefreshState has see onResume interstitial, abort");
                this.shownInterstitial = false;
                return;
            }
            long time = new Date().getTime();
            long primaryAdDate = ((Context) this.activity.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).getLong("DateOfPrimaryInterstitialForPeriod", -1L);
            AdDebugLog.debug("q", "checkRefreshState adBackoff [" + ((Context) this.activity.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).getLong("InterstitialBackoff", 600000L) + "]");
            AdDebugLog.debug("q", "checkRefreshState adMaxCount [" + this.maxAdsPerPeriod + "]");
            // -1 is the default for a missing period start, meaning no period has begun. One is
            // started now, backdated by 5 ms and with a count of 1, and no countdown starts this
            // time.
            if (primaryAdDate == -1) {
                AdDebugLog.debug("q", "checkRefreshState First time user");
                AdDebugLog.debug("q", "checkRefreshState Reset number of interstitials for backoff period");
                long adjustedTime = time - 5;
                ((Context) this.activity.get()).getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("DateOfPrimaryInterstitialForPeriod", adjustedTime).apply();
                setNumberOfAdsThisPeriod((Context) this.activity.get(), 1L);
                AdDebugLog.debug("q", "checkRefreshState, abort");
                return;
            }
            long timeSinceFirstAd = new Date().getTime() - primaryAdDate;
            AdDebugLog.debug("q", "checkRefreshState timeSinceFirstAdInBackoffPeriodSeen [" + timeSinceFirstAd + "]");
            // A new period needs both the backoff reported by CampaignManager to have elapsed and
            // the activity to be at least RESUMED. A paused activity falls through to cancelling
            // the timer.
            if (CampaignManager.getInstance().isBackoffElapsed((Context) this.activity.get())
                    && ((FragmentActivity) this.activity.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                AdDebugLog.debug("q", "checkRefreshState Backoff has elapsed");
                AdDebugLog.debug("q", "checkRefreshState Reset number of interstitials for backoff period");
                // Setting the count to 1 makes the coming ad the period's first, so its later
                // dismissal stamps the new period start.
                setNumberOfAdsThisPeriod((Context) this.activity.get(), 1L);
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Req_Immediate");
                AdDebugLog.debug("q", "checkRefreshState Show ad now");
                // The show happens when this countdown of refreshIntervalSeconds finishes, through
                // AdCountdownTimer.
                startTimerToNextRefresh(this.refreshIntervalSeconds);
                return;
            }
            AdDebugLog.debug("q", "checkRefreshState User has seen max number of ads per backoff period, cancel timer");
            if (this.countdownTimer != null) {
                this.countdownTimer.cancel();
            }
        }
    }

    /**
     * Written with apply, so the disk write is asynchronous, while later reads through
     * SharedPreferences in the same process see the new value.
     */
    public static void setNumberOfAdsThisPeriod(Context context, long count) {
        AdDebugLog.info("q", "setNumberOfAdsThisPeriod [" + count + "]");
        context.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("NumberOfAdsForInterstitialPeriod", count).apply();
    }

    /**
     * Static so that AdCountdownTimer and RefreshTask can trigger a show for the manager they
     * hold. While AdStateManager reports the app in the background, only an event is logged and
     * nothing is shown.
     */
    public static void showCampaignNow(InterstitialRefreshManager refreshManager) {
        AdDebugLog.debug("q", "refreshmanager showCampaignNow");
        AdStateManager instance = AdStateManager.getInstance();
        if (instance.inBackground) {
            AdDebugLog.debug("q", "refreshmanager showCampaignNow - is not in foreground");
            AdDebugLog.info("q", "refreshmanager showCampaignNow - is in background, skip");
            AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Background_Req");
            return;
        }
        AdDebugLog.debug("q", "refreshmanager showCampaignNow - is in foreground");
        AdDebugLog.info("q", "refreshmanager showCampaignNow - is in foreground");
        AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Req");
        // The show itself is left to CampaignManager, with the "Refresh" label and this manager
        // passed along.
        if (refreshManager.activity != null && refreshManager.activity.get() != null) {
            AdDebugLog.debug("q", "refreshmanager showCampaignNow - should trigger show campaign now");
            CampaignManager.getInstance().showCampaignNow((FragmentActivity) refreshManager.activity.get(), refreshManager, "Refresh");
        }
    }
}
