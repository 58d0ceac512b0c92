/*
 * Routes a view click to a handler chosen by an integer code fixed at construction, casting the
 * stored target to the type that code expects. Codes 0 to 17 each have their own case, and any
 * other value falls to the default, which finishes a subscription terms activity. The pairing of
 * code and target type is the caller's contract: a mismatched target fails with a
 * ClassCastException only when the click arrives, not when the listener is built. Several cases
 * finish their work later, on the UI thread or in a delayed runnable posted to a view.
 */
package com.applovin.impl.a.a;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.about.AboutUrlFragment;
import app.about.DebugFragment;
import app.AppHolder;
import app.map.DisplayUtils;
import app.navigation.MapAction;
import app.onboarding.OnboardingPrivacyFragment;
import app.onboarding.OnboardingTermsFragment;
import app.search.CityPagerAdapter;
import app.search.SearchFragment;
import app.shortcuts.RemoteMapFragment;
import app.shortcuts.ShortcutSearchFragment;
import app.shortcuts.SwitchTaskRunnable;

import com.android.billingclient.api.Purchase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.material.datepicker.o_2;
import com.inmobi.media.g9_2;
import com.inmobi.media.r4_2;
import com.inmobi.media.s7;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.subscription.library.SubscriptionTermsActivity;

import log.Logger2;

import settings.TaskRunnable;

import subscription.BillingManager;
import subscription.SubscriptionDialogFragment;

import java.util.ArrayList;

import textinput.IntermediateViewHolder;
import textinput.ServiceCatalog;
import textinput.UserLocationController;

/** Shared click listener; {@link #kind} selects which handler runs for the target {@link #target}. */
public final class SharedClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 17 reaches the default branch.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each branch, so its runtime type must match what the branch
     * for kind expects.
     */
    public final Object target;

    public SharedClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Cases 0, 1, 2, 7, 8 and 9 all hand the target and the clicked view to a static
                // method on the target's own type.
                a_2.e((a_2) target, view);
                return;
            case 1:
                com.applovin.impl.a.a.b.a.c_2.a((com.applovin.impl.a.a.b.a.c_2) target, view);
                return;
            case 2:
                MaxNativeAdView.b((MaxNativeAd) target, view);
                return;
            case 3:
                final o_2 picker = (o_2) target;
                int i = o_2.y;
                picker.m();
                throw null;
            case 4:
                final ServiceCatalog serviceCatalog = (ServiceCatalog) target;
                // Does nothing when the field is absent; otherwise clears any typed text, and
                // still refreshes the catalog's state when getText returns null.
                EditText editText = serviceCatalog.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    serviceCatalog.refreshState();
                    return;
                }
                return;
            case 5:
                ((IntermediateViewHolder) target).handleClick();
                return;
            case 6:
                final UserLocationController userLocationController = (UserLocationController) target;
                TextView textView = userLocationController.textField;
                if (textView != null) {
                    // Captures the cursor position first so it can be put back after the
                    // transformation method changes.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = userLocationController.textField;
                    // Toggles masking: text not currently shown through a password transformation
                    // gets one, and masked text is shown plainly by setting the transformation to
                    // null.
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        userLocationController.textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    else {
                        userLocationController.textField.setTransformationMethod(null);
                    }
                    // getSelectionEnd returns -1 when there is no selection, so the cursor is
                    // restored only for a real position.
                    if (selectionEnd >= 0) {
                        userLocationController.textField.setSelection(selectionEnd);
                    }
                    userLocationController.refreshState();
                    return;
                }
                return;
            case 7:
                g9_2.a((g9_2) target, view);
                return;
            case 8:
                r4_2.a((r4_2) target, view);
                return;
            case 9:
                s7.a((s7) target, view);
                return;
            case 10:
                final AboutUrlFragment aboutUrlFragmentPopStack = (AboutUrlFragment) target;
                int i2 = AboutUrlFragment.DEFAULT_VALUE;
                aboutUrlFragmentPopStack.getClass();
                ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
                aboutUrlFragmentPopStack.webView.animate().alpha(0).setDuration(200).start();
                AnalyticsManager.getInstance().logEvent(aboutUrlFragmentPopStack.viewModel.getScreenName().getValue() + "_Exit");
                return;
            case 11:
                final Purchase purchase = (Purchase) target;
                int i3 = DebugFragment.defaultState;
                BillingManager billingManager = BillingManager.getInstance();
                ArrayList<String> productIds = purchase.getSkus();
                billingManager.getClass();
                // Calls consumePurchase once for each product id on the purchase, in list order;
                // an empty list consumes nothing.
                for (String productId : productIds) {
                    billingManager.billingClient.consumePurchase(productId);
                }
                return;
            case 12:
                final OnboardingPrivacyFragment onboardingPrivacyFragment = (OnboardingPrivacyFragment) target;
                int i4 = OnboardingPrivacyFragment.DEFAULT_INDEX;
                onboardingPrivacyFragment.getClass();
                Logger2.log("d", "user Consented");
                // Logs the consent, then posts TaskRunnable with code 26 to the UI thread only
                // while the fragment is attached to an activity; a detached fragment only logs.
                if (onboardingPrivacyFragment.getActivity() != null) {
                    onboardingPrivacyFragment.getActivity().runOnUiThread(new TaskRunnable(onboardingPrivacyFragment, 26));
                    return;
                }
                return;
            case 13:
                OnboardingTermsFragment onboardingTermsFragment = (OnboardingTermsFragment) target;
                int i5 = OnboardingTermsFragment.DEFAULT_INDEX;
                onboardingTermsFragment.getClass();
                OnboardingManager onboardingManagerInstance = OnboardingManager.getInstance();
                onboardingManagerInstance.getClass();
                try {
                    // Any exception from popping the onboarding manager's fragment back stack is
                    // printed and swallowed, so this click cannot crash the app.
                    onboardingManagerInstance.fragmentManager.popBackStackImmediate();
                    return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 14:
                final SearchFragment searchFragment = (SearchFragment) target;
                int i6 = SearchFragment.DEFAULT_STATE;
                searchFragment.hideKeyboard();
                searchFragment.sharedModel.getMapAction().setValue(MapAction.UNDEFINED);
                // The cast requires the results view to sit in a LinearLayout; its bottom margin
                // is reset to 0 after the map action is set to UNDEFINED.
                LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams) searchFragment.resultsView.getLayoutParams();
                searchLayoutParams.bottomMargin = 0;
                searchFragment.resultsView.setLayoutParams(searchLayoutParams);
                AnalyticsManager.getInstance().logEvent("Search_Stations_Close");
                // Hides the keyboard again after the layout change, then runs CityPagerAdapter
                // with code 0 on the results view's queue 500 ms later.
                searchFragment.hideKeyboard();
                searchFragment.resultsView.postDelayed(new CityPagerAdapter(searchFragment, 0), 500);
                return;
            case 15:
                final RemoteMapFragment remoteMapFragment = (RemoteMapFragment) target;
                int i8 = RemoteMapFragment.DEFAULT_FLAG;
                // Acts as a back press on the host activity; when the fragment is detached, the
                // click does nothing.
                if (remoteMapFragment.getActivity() != null) {
                    remoteMapFragment.getActivity().onBackPressed();
                    return;
                }
                return;
            case 16:
                final ShortcutSearchFragment shortcutSearchFragment = (ShortcutSearchFragment) target;
                int i9 = ShortcutSearchFragment.DEFAULT_FLAG;
                shortcutSearchFragment.hideKeyboard();
                // Follows the same close sequence as the search case, but the result list must sit
                // in a RelativeLayout, and SwitchTaskRunnable with code 0 runs after 100 ms.
                RelativeLayout.LayoutParams resultLayoutParams = (RelativeLayout.LayoutParams) shortcutSearchFragment.resultList.getLayoutParams();
                resultLayoutParams.bottomMargin = 0;
                shortcutSearchFragment.resultList.setLayoutParams(resultLayoutParams);
                shortcutSearchFragment.resultList.postDelayed(new SwitchTaskRunnable(shortcutSearchFragment, 0), 100);
                return;
            case 17:
                final SubscriptionDialogFragment subscriptionDialogFragment = (SubscriptionDialogFragment) target;
                // The ready flag chooses only the analytics event name; either way, the terms
                // activity is started from this fragment.
                if (subscriptionDialogFragment.ready) {
                    AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Subscribe_Terms");
                } else {
                    AnalyticsManager.getInstance().logEvent("Sub_PurchaseScreen_Terms");
                }
                subscriptionDialogFragment.startActivity(new Intent(subscriptionDialogFragment.getActivity(), SubscriptionTermsActivity.class));
                return;
            default:
                // Reached for any kind not matched above, so the target must be a
                // SubscriptionTermsActivity; finishing it closes that screen.
                final Activity activity = (SubscriptionTermsActivity) target;
                int i10 = SubscriptionTermsActivity.DEFAULT_FLAGS;
                activity.finish();
        }
    }
}
