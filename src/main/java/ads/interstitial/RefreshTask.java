/*
 * Runs one scheduled refresh step for one of three targets chosen by the type code: an
 * interstitial retry for InterstitialRefreshManager, a retry for AdRefreshScheduler, or a
 * departures refresh-hint update for StationFragment. run executes on the java.util.Timer thread,
 * so it only checks conditions and logs, then posts a runnable to the activity's UI thread.
 * runAction holds the per-type work: a show request, a scheduler refresh, or the hint text update.
 * Because a TimerTask can be scheduled only once, each scheduling needs a new instance.
 */
package ads.interstitial;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.TimerTask;

import uk.co.mxdata.madridmetro.R;
import app.departures.StationFragment;
import app.shortcuts.SwitchTaskRunnable;
import settings.TaskRunnable;
import log.Logger2;
import analytics.AnalyticsLogger;
import com.melvovio.isubway.advertising.AdService;
import com.melvovio.analytics.AnalyticsManager;

public final class RefreshTask extends TimerTask {
    public static final int TYPE_DEFAULT = 0;
    // 0: InterstitialRefreshManager target, 1: AdRefreshScheduler target, otherwise StationFragment target
    public final int type;
    public final Object target;

    /**
     * The target is cast according to the type on each use, so the two must match or the cast
     * throws ClassCastException.
     */
    public RefreshTask(Object obj, int type) {
        super();
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                InterstitialRefreshManager refreshManager = (InterstitialRefreshManager) this.target;
                // The retry is dropped when the activity is gone, the listener is missing or it
                // refuses permission. Nothing here reschedules it.
                if (refreshManager.activity == null || refreshManager.activity.get() == null || refreshManager.listener == null || !refreshManager.listener.canShowAd()) {
                    return;
                }
                AdDebugLog.debug("q", "onInterstitialFailed Timer Show ad");
                AdDebugLog.info("q", "onInterstitialFailed Timer Show ad");
                // A destroyed activity cannot take UI work, so the retry ends there. The event
                // records the retry count at the time of this attempt.
                if (!((FragmentActivity) refreshManager.activity.get()).isDestroyed()) {
                    Bundle params = new Bundle();
                    params.putLong("count", refreshManager.retryCount);
                    params.putString("type", "blended");
                    AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Retry", params);
                    ((FragmentActivity) refreshManager.activity.get()).runOnUiThread(new TaskRunnable(this, 23));
                    return;
                }
                return;
            case 1:
                AdRefreshScheduler scheduler = (AdRefreshScheduler) this.target;
                if (scheduler.activityRef == null || scheduler.activityRef.get() == null) {
                    return;
                }
                AdService adService = scheduler.adService;
                // On the scheduler path, adService serves as both the presence check and the
                // permission check.
                if (adService == null || !adService.canShowAd()) {
                    return;
                }
                AdDebugLog.debug("h0", "onInterstitialFailed Timer Show ad");
                AdDebugLog.info("h0", "onInterstitialFailed Timer Show ad");
                if (!((FragmentActivity) scheduler.activityRef.get()).isDestroyed()) {
                    Bundle params = new Bundle();
                    params.putLong("count", scheduler.retryCount);
                    params.putString("type", "normal");
                    AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Retry", params);
                    ((FragmentActivity) scheduler.activityRef.get()).runOnUiThread(new TaskRunnable(this, 24));
                    return;
                }
                return;
            default:
                StationFragment fragment = (StationFragment) this.target;
                // A fragment that is not attached to an activity has no UI thread to post to, so
                // this tick is skipped.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new SwitchTaskRunnable(this, 1));
                    return;
                }
                return;
        }
    }

    /**
     * Does the per-type work that touches the UI: a show request for the refresh manager, an
     * immediate refresh for the scheduler, or the departures hint for the station fragment.
     */
    public final void runAction() {
        long minutesAgo;
        switch (this.type) {
            case 0:
                InterstitialRefreshManager.showCampaignNow((InterstitialRefreshManager) this.target);
                return;
            case 1:
                ((AdRefreshScheduler) this.target).refreshNow();
                return;
            default:
                StationFragment fragment = (StationFragment) this.target;
                // Once the fragment has lost its context or is detached, its refresh timer is
                // purged instead of updating views. Any exception from the purge is printed and
                // ignored.
                if (fragment.getContext() == null || fragment.isDetached()) {
                    try {
                        ((StationFragment) this.target).refreshTimer.purge();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // Counts whole minutes since the last update; for example, 150000 ms ago gives
                    // 2 and shows the minutes text, while anything under 60000 ms gives 0 and
                    // shows the just-now text. The LiveData value is unboxed, so it must not be
                    // null here.
                    minutesAgo = (System.currentTimeMillis() - ((Long) fragment.stationInfoViewModel.getLastUpdated().getValue()).longValue()) / 60000;
                    Logger2.debug("i", "departures refresh timer = " + minutesAgo);
                    if (minutesAgo > 0) {
                        fragment.refreshButtonHint.setText(fragment.getString(R.string.x_mins_ago, Long.valueOf(minutesAgo)));
                        return;
                    } else {
                        fragment.refreshButtonHint.setText(fragment.getString(R.string.departure_update_just_now));
                        return;
                    }
                }
        }
    }
}
