/*
 * Runs one debug panel row's click, chosen by kind, against the DebugFragment it was built with.
 * Toggle kinds flip one of the fragment's show flags. The other kinds change the comms server
 * mode, shared preferences, ad logging, consent, billing, onboarding, remote config or analytics.
 * No branch returns early, so each click that completes ends in refreshContent, which redraws the
 * panel with the new flags and values.
 */
package app.about;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.onboarding.OnboardingManager;

import ads.interstitial.AdTrigger;
import app.AppHolder;
import app.comms.CommsHelper;
import app.logging.AdLogger;
import app.logging.LogFragment;
import config.RemoteConfig;
import log.Logger2;
import subscription.BillingManager;
import subscription.SubscriptionUpsellHelper;
import uk.co.mxdata.madridmetro.R;

/**
 * The debug panel's buttons (kinds 0 to 29). Section buttons flip their section open or shut;
 * the others run a debug action; the panel is then redrawn.
 */
public final class DebugOptionListener implements View.OnClickListener {
    public final DebugFragment fragment;
    public final int kind;

    public DebugOptionListener(DebugFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        DebugFragment f = fragment;
        FragmentActivity activity = f.getActivity();
        Context context = view.getContext();
        Logger2.debug("DebugOptionListener", "option " + kind);
        switch (kind) {
            case 0:
                // The map update check against the staging server
                CommsHelper.serverMode = 2;
                // Mode 2 is set first, so the delegated kind 12 action runs against it.
                new DebugPanelClickListener(f, 12).onClick(view);
                break;
            case 1:
                // XOR with true flips the flag, so each press alternates between opening and
                // shutting the section.
                f.showBackStack ^= true;
                break;
            case 2:
                f.showPurchases ^= true;
                break;
            case 3:
                if (activity instanceof HomeActivity) {
                    toast(context, "free trial eligible: " + SubscriptionUpsellHelper.shouldShowFreeTrialUpsell((HomeActivity) activity));
                }
                break;
            case 4:
            case 5:
                if (activity != null) {
                    // Both kinds pass the current status and navigation bar heights from the map
                    // view model. Kind 4 tags the upsell "debug" and kind 5 tags it
                    // "debug_free_trial".
                    SubscriptionUpsellHelper.showUpsellFromUserInteraction(activity, f.mapViewModel.getStatusBarHeight().getValue(),
                            f.mapViewModel.getNavigationBarHeight().getValue(), kind == 4 ? "debug" : "debug_free_trial");
                }
                break;
            case 6:
                if (activity != null) {
                    BillingManager.openManageSubscription(activity);
                }
                break;
            case 7:
                f.showServer ^= true;
                break;
            case 8:
                // Kinds 8 and 9 change the mode only in the static field. Kind 10 also saves "2"
                // under server_mode.
                CommsHelper.serverMode = 1;
                break;
            case 9:
                CommsHelper.serverMode = 2;
                break;
            case 10:
                CommsHelper.serverMode = 2;
                CommsHelper.saveLongbowPref(context, "server_mode", "2");
                break;
            case 11:
                CommsHelper.saveLongbowPref(context, "server_mode", "");
                break;
            case 12:
                f.showAds ^= true;
                break;
            case 13:
            case 14:
                // The same call serves both kinds: 14 turns ad logging on and 13 turns it off.
                AdLogger.Companion.getInstance().setLoggingEnabled(context, kind == 14);
                break;
            case 15:
                // Under the panel's own name: closing the drawer takes both off the back stack
                ((FragmentNavigator) AppHolder.instance.navigator).showFragment(new LogFragment(), 3, "debug",
                        R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, null);
                break;
            case 16:
                // Mode 0 is Context.MODE_PRIVATE; every entry in the GDPR preferences is removed.
                context.getSharedPreferences("GDPR", 0).edit().clear().apply();
                break;
            case 17:
                if (activity != null) {
                    f.consentManager.requestConsent(activity, null);
                }
                break;
            case 18:
                toast(context, "ad inspector is not available in this build");
                break;
            case 19: {
                boolean debug = BlendedAdManager.isDebugEnabled(context);
                // Stores the opposite of what isDebugEnabled reports, so each press toggles the
                // blended ads debug flag.
                context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE).edit().putBoolean("blended_ads_debug", !debug).apply();
                break;
            }
            case 20:
                if (activity != null) {
                    BlendedAdManager.triggerBlendedInterstitial(activity, AdTrigger.MAJOR_INTERACTION, null);
                }
                break;
            case 21:
                BillingManager.getInstance().purchase("remove_ads");
                break;
            case 22:
            case 28:
                // Kind 28 first clears every onboarding preference and then relaunches onboarding
                // just as kind 22 does. Both pass whether the user is subscribed.
                if (kind == 28) {
                    context.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).edit().clear().apply();
                }
                OnboardingManager.getInstance().launchOnboarding(context, BillingManager.getInstance().isSubscribed());
                break;
            case 23:
                f.showRemoteConfig ^= true;
                break;
            case 24:
                RemoteConfig.getInstance().fetch();
                break;
            case 25:
                // A new listener is registered on every press.
                RemoteConfig.getInstance().addListener(() -> toast(context, "remote config updated"));
                break;
            case 26:
                f.showAnalytics ^= true;
                break;
            case 27:
                // Skips both a null event name and an empty one, so no blank event is logged.
                if (f.analyticsEvent != null && f.analyticsEvent.length() > 0) {
                    AnalyticsManager.getInstance().logEvent(f.analyticsEvent);
                    toast(context, "sent " + f.analyticsEvent);
                }
                break;
            default:
                // Any kind not matched above, 29 for example, flips the tooltips section.
                f.showTooltips ^= true;
                break;
        }
        // Runs after every branch, so toggled sections and changed values show at once.
        f.refreshContent();
    }

    private static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
