/*
 * Runs one main-menu or developer action per tap, chosen by an action id fixed at construction.
 * Unlike the debug panel listener it holds no fragment and works only through app-wide singletons,
 * the navigator held by AppHolder and static flags. The actions start purchases, switch ad,
 * analytics, remote config and logging test settings, force a health report, delete the messaging
 * token, install StrictMode, throw a test crash, set a fake locale, or open and unlock the side
 * drawers. Any id outside 0 to 23 reaches the default branch, which opens the left drawer.
 */
package app.about;

import android.os.StrictMode;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;

import java.util.Locale;
import java.util.concurrent.Executors;

import adnetwork.AdNetworkConfig;
import ads.interstitial.AdDebugLog;
import app.AppHolder;
import subscription.BillingManager;
import app.comms.FirebaseInfoProvider;
import config.RemoteConfig;
import healthcheck.HealthCheck;
import locale.LocaleManager;
import log.Logger2;
import app.map.MapManager;
import notification.NotificationManager2;
import pushlog.PushLogger;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor; it selects the single branch onClick runs.
     */
    public final int actionId;

    public MainMenuClickListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
                return;
            case 1:
                // Cases 1 to 6 each start a purchase of one product id through the shared
                // BillingManager.
                BillingManager.getInstance().purchase("remove_ads");
                return;
            case 2:
                BillingManager.getInstance().purchase("first_last");
                return;
            case 3:
                BillingManager.getInstance().purchase("tube_exits");
                return;
            case 4:
                BillingManager.getInstance().purchase("lifetime_saver");
                return;
            case 5:
                BillingManager.getInstance().purchase("discount_lifetime_saver");
                return;
            case 6:
                BillingManager.getInstance().purchase("lifetime_subscription");
                return;
            case 7:
                // Case 7 clears the ad network test mode to null and switches off the debug flag;
                // case 8 switches off only the flag.
                AdDebugLog.log("f0", "setTestMode [null]");
                AdNetworkConfig.testMode = null;
                AdDebugLog.testModeEnabled = false;
                return;
            case 8:
                AdDebugLog.testModeEnabled = false;
                return;
            case 9:
                AnalyticsManager.getInstance().logEvent("WARNING_mopub_interstitial_id_null");
                AnalyticsManager.getInstance().logEvent("WARNING_mopub_banner_id_null");
                return;
            case 10:
                // Flips the static debug flag on each tap.
                RemoteConfig.debugEnabled ^= true;
                return;
            case 11:
                // Sets the feature_test user property before fetching remote config; case 12 does
                // the same with "false".
                AnalyticsManager.getInstance().updateUserProperty("feature_test", "true");
                RemoteConfig.getInstance().fetch();
                return;
            case 12:
                AnalyticsManager.getInstance().updateUserProperty("feature_test", "false");
                RemoteConfig.getInstance().fetch();
                return;
            case 13:
                // Cases 13, 16 and 18 switch on static logging flags that stay on for the process;
                // no branch here turns them off.
                Logger2.enabled = true;
                return;
            case 14:
                AnalyticsManager.getInstance().enableDebug();
                return;
            case 15:
                MapManager.current();
                Logger2.log("c", "sendForcedHealthcheckRequest");
                HealthCheck.getInstance().sendReport();
                return;
            case 16:
                NotificationManager2.getInstance();
                Logger2.log(NotificationManager2.TAG, "enableLogging");
                PushLogger.enabled = true;
                return;
            case 17: {
                FirebaseMessaging instance;
                synchronized (FirebaseMessaging.class) {
                    instance = FirebaseMessaging.getInstance();
                }
                // Deletes the token on the messaging network thread when there is one
                instance.deleteToken();
                return;
            }
            case 18:
                Logger2.verboseLogging = true;
                return;
            case 19:
                // Installs policies for the calling thread and the VM. Disk reads, disk writes and
                // network use on this thread, plus leaked SQLite or closeable objects, are logged
                // but not fatal, since penaltyLog is the only penalty.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
                return;
            case 20:
                // Not caught here, so the exception leaves the click handler on the main thread
                // and ends the process.
                throw new RuntimeException("Test Crash");
            case 21:
                ((FragmentNavigator) AppHolder.instance.navigator).setLeftDrawerLockedClosed(false);
                ((FragmentNavigator) AppHolder.instance.navigator).setRightDrawerLockedClosed(false);
                return;
            case 22: {
                LocaleManager localeManager = LocaleManager.getInstance();
                Logger2.log("j", "setFakeLocale " + Locale.getDefault().getISO3Language());
                // Uses the ISO 639-2 three-letter code of the device's default locale, for example
                // "eng" for English.
                localeManager.fakeLocale = Locale.getDefault().getISO3Language();
                return;
            }
            case 23: {
                AnalyticsManager.getInstance().logEvent("MapView_Main_AboutButton");
                FragmentNavigator fragmentNavigator = (FragmentNavigator) AppHolder.instance.navigator;
                DrawerLayout drawerLayout = fragmentNavigator.drawerLayout;
                // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED. The right drawer opens only
                // when the layout exists, that drawer is not locked closed and the left one is not
                // open; the left one is then locked closed.
                if (drawerLayout != null && drawerLayout.getDrawerLockMode(fragmentNavigator.rightNavigationView) != 1 && !fragmentNavigator.isLeftDrawerOpen()) {
                    fragmentNavigator.drawerLayout.openDrawer(fragmentNavigator.rightNavigationView);
                    fragmentNavigator.setLeftDrawerLockedClosed(true);
                }
                return;
            }
            default: {
                AnalyticsManager.getInstance().logEvent("MapView_Main_ShortcutsButton");
                FragmentNavigator fragmentNavigator2 = (FragmentNavigator) AppHolder.instance.navigator;
                DrawerLayout drawerLayout2 = fragmentNavigator2.drawerLayout;
                // Mirror of case 23 for the left drawer: it needs the right drawer closed and not
                // locked, then locks the right one closed.
                if (drawerLayout2 != null && drawerLayout2.getDrawerLockMode(fragmentNavigator2.leftNavigationView) != 1 && !fragmentNavigator2.drawerLayout.isDrawerOpen(fragmentNavigator2.rightNavigationView)) {
                    fragmentNavigator2.drawerLayout.openDrawer(fragmentNavigator2.leftNavigationView);
                    fragmentNavigator2.setRightDrawerLockedClosed(true);
                }
                return;
            }
        }
    }
}
