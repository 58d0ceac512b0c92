/*
 * Handles taps on the about screen's menu items, with one listener per item told apart by the int
 * given at construction. Each branch opens a dialog, share intent or URL screen, starts a consent,
 * help, migration or subscription flow, or closes the side drawer. Most branches also log an
 * analytics event. Only the help branch checks for a null activity; the others use the fragment's
 * activity, context or strings directly.
 */
package app.about;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.app.DrawerController;

import ads.interstitial.AdTrigger;
import ads.interstitial.ServiceCatalog;

import app.AppHolder;
import app.map.DisplayUtils;
import app.ui.migration.MigrationManager;

import consentmanager.DispatchHelper;

import dialogs.AlertDialogBuilder;

import insets.InsetsListener;

import log.Logger2;

import settings.MapTouchHandler;

import subscription.BillingManager;
import subscription.SubscriptionUpsellHelper;

import tasks.TaskRunnable;

import uk.co.mxdata.madridmetro.R;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 11 are handled explicitly, and any other value
     * opens the acknowledgements screen.
     */
    public final int action;
    public final AboutFragment fragment;


    public MenuClickListener(AboutFragment aboutFragment, int action) {
        this.action = action;
        this.fragment = aboutFragment;

    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        switch(this.action) {
            case 0:
                int feedbackDefault = AboutFragment.DEFAULT_VALUE;
                // Feedback dialog: the positive action is given the same EditText the dialog
                // shows, and the negative action is a separate handler.
                AlertDialogBuilder builder = new AlertDialogBuilder(this.fragment.getContext(), 0);
                builder.applyDefaults();
                EditText editText = new EditText(this.fragment.getContext());
                builder.setView(editText);
                builder.setPositiveAction(new com.applovin.impl.mediation.debugger.FeedbackSendListener(editText, 3));
                builder.setNegativeAction(new ExpandViewHolder(0));
                builder.show();
                break;
            case 1:
                int rateDefault = AboutFragment.DEFAULT_VALUE;
                DisplayUtils.rateApp(this.fragment.getActivity());
                AnalyticsManager.getInstance().logEvent("About_Main_Rate");
                break;
            case 2:
                int shareDefault = AboutFragment.DEFAULT_VALUE;
                FragmentActivity activity = this.fragment.getActivity();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The share text is the formatted share string followed by a store listing link
                // built from this package name, sent as plain text.
                StringBuilder sb = new StringBuilder();
                sb.append(activity.getString(R.string.app_share_text, activity.getString(R.string.app_name)));
                sb.append(" https://play.google.com/store/apps/details?id=");
                sb.append(activity.getPackageName());
                intent.putExtra("android.intent.extra.TEXT", sb.toString());
                intent.setType("text/plain");
                activity.startActivity(intent);
                AnalyticsManager.getInstance().logEvent("About_Main_Share");
                break;
            case 3:
                int consentDefault = AboutFragment.DEFAULT_VALUE;
                // The consent flow is launched on the fragment's activity, with a handler object
                // built from this fragment.
                this.fragment.adController.launch(this.fragment.getActivity(), new MapTouchHandler(this.fragment, 3));
                break;
            case 4:
                int analyticsDefault = AboutFragment.DEFAULT_VALUE;
                AboutFragment.openUrlScreen(this.fragment.getString(R.string.privacy_url), this.fragment.getString(R.string.privacy_policy), "About_Analytics_ReadMore");
                break;
            case 5:
                int exitDefault = AboutFragment.DEFAULT_VALUE;
                // The drawer controller is read from a shared holder and cast. The drawer is
                // closed only when it exists and is open, but the keyboard is hidden either way.
                DrawerController drawerController = (DrawerController) AppHolder.instance.value;
                DrawerLayout drawerLayout = drawerController.drawerLayout;
                // Close the side menu if it is open
                if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerController.drawerView)) {
                    drawerController.setDrawerState(false);
                    drawerController.drawerLayout.closeDrawer(drawerController.drawerView);
                    drawerController.onDrawerToggled(false);
                }
                AnalyticsManager.getInstance().logEvent("About_Main_Exit", "interaction", "button");
                ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case 6:
                int helpDefault = AboutFragment.DEFAULT_VALUE;
                FragmentActivity activity2 = this.fragment.getActivity();
                if (activity2 != null) {
                    // Help work is handed to a shared executor off the click thread. With no
                    // activity nothing runs, but the event is still logged.
                    InsetsListener taskLogger = new InsetsListener(activity2, 2);
                    TaskRunnable runnable = new TaskRunnable(29, activity2, taskLogger);
                    ServiceCatalog.EXECUTOR.execute(runnable);
                }
                AnalyticsManager.getInstance().logEvent("About_Main_Help");
                break;
            case 7:
                int migrateDefault = AboutFragment.DEFAULT_VALUE;
                AboutFragment aboutFragment = this.fragment;
                Logger2.debug("m", "migration button tapped");
                AnalyticsManager.getInstance().logEvent("About_Main_Migrate");
                // The interstitial is triggered before the migration screen opens. The inset
                // LiveData values are passed as Integer objects, so null reaches showUpsell if
                // no inset has been posted yet.
                BlendedAdManager.triggerBlendedInterstitial(aboutFragment.getActivity(), AdTrigger.BLOCKED_MODE, null);
                String migrationTag = MigrationManager.TAG;
                AboutFragment aboutFragment2 = this.fragment;
                DispatchHelper.getDefaultInstance().showUpsell(aboutFragment2.getActivity(), (Integer) aboutFragment2.viewModel.getTopInset().getValue(), (Integer) aboutFragment2.viewModel.getBottomInset().getValue(), "sidemenu");
                break;
            case 8:
                int upsellDefault = AboutFragment.DEFAULT_VALUE;
                AboutFragment aboutFragment3 = this.fragment;
                Logger2.debug("m", "migration button tapped");
                // Same interstitial-then-upsell order as the migration item, but it goes through
                // the subscription upsell helper, uses a differently cased source label and logs
                // no analytics event.
                BlendedAdManager.triggerBlendedInterstitial(aboutFragment3.getActivity(), AdTrigger.BLOCKED_MODE, null);
                SubscriptionUpsellHelper upsellHelper = SubscriptionUpsellHelper.getInstance();
                AboutFragment aboutFragment4 = this.fragment;
                upsellHelper.showUpsellFromUserInteraction(aboutFragment4.getActivity(), (Integer) aboutFragment4.viewModel.getTopInset().getValue(), (Integer) aboutFragment4.viewModel.getBottomInset().getValue(), "SideMenu");
                break;
            case 9:
                int manageDefault = AboutFragment.DEFAULT_VALUE;
                AboutFragment aboutFragment5 = this.fragment;
                AnalyticsManager.getInstance().logEvent("About_ManageSub");
                // The analytics event is logged before the subscription management screen opens.
                BillingManager.openManageSubscription(aboutFragment5.getActivity());
                break;
            case 10:
                int privacyDefault = AboutFragment.DEFAULT_VALUE;
                // Opens the same URL and title as the analytics read-more item; only the analytics
                // event name differs.
                AboutFragment.openUrlScreen(this.fragment.getString(R.string.privacy_url), this.fragment.getString(R.string.privacy_policy), "About_Privacy");
                break;
            case 11:
                int termsDefault = AboutFragment.DEFAULT_VALUE;
                AboutFragment.openUrlScreen(this.fragment.getString(R.string.terms_url), this.fragment.getString(R.string.terms_and_conditions), "About_Terms");
                break;
            default:
                int ackDefault = AboutFragment.DEFAULT_VALUE;
                // Fallback for every unmatched selector, so a wrong value silently opens
                // acknowledgements instead of failing.
                AboutFragment.openUrlScreen(this.fragment.getString(R.string.ack_url), this.fragment.getString(R.string.acknowledgements), "About_Acknowledgements");
                break;
        }
    }
}
