/*
 * One Runnable that branches on taskType to run one of several unrelated deferred actions, casting
 * payload to the type each branch expects. Type 0 closes a search fragment with a back press. Type
 * 1 runs a RefreshTask. Type 2 computes an offline route and posts it to history. Type 3 reports
 * false to an update callback. Type 4 closes a purchase overlay with analytics. Type 5 refreshes a
 * subscription dialog. Type 6 fills the trial upsell price and period. Type 7 relays a map update
 * result, and type 8 records a skipped update. Types 9 to 11, and every other value, pass the
 * payload to static methods of the classes it is cast to.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvovio.analytics.AnalyticsManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import ads.interstitial.RefreshTask;
import app.about.DebugFragment;
import app.about.ResponseCallback;
import app.about.UpdateCallback;
import app.map.DisplayUtils;
import app.map.bridge.MapCallbackHandler;
import app.map.bridge.LoadCallback;
import app.map.bridge.UpdateSkipHandler;
import app.mapupdate.MapUpdateChecker;
import app.navigation.ClusterState;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.transit.model.Journey;
import log.Logger2;
import subscription.AppLog;
import subscription.BillingManager;
import subscription.PopupDismissListener;
import subscription.PurchaseOverlay;
import subscription.SubscriptionDialogFragment;
import subscription.TrialUpsellPresenter;
import uk.co.mxdata.madridmetro.R;

public final class SwitchTaskRunnable implements Runnable {
    public final int taskType;
    public final Object payload;

    /**
     * The payload comes first and the type second; a payload that does not match its type's cast
     * throws ClassCastException in run.
     */
    public SwitchTaskRunnable(Object obj, int i) {
        this.taskType = i;
        this.payload = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskType;
        // Only type 6 uses this, and 0 there means a monthly billing period.
        int period = 0;
        Object obj = this.payload;
        switch (i) {
            case 0:
                ShortcutSearchFragment shortcutSearchFragment = (ShortcutSearchFragment) obj;
                int defaultFlag = ShortcutSearchFragment.DEFAULT_FLAG;
                // A detached fragment has no activity, and nothing happens.
                if (shortcutSearchFragment.getActivity() != null) {
                    shortcutSearchFragment.getActivity().onBackPressed();
                    return;
                }
                return;
            case 1:
                RefreshTask refreshTask = (RefreshTask) obj;
                int refreshType = RefreshTask.TYPE_DEFAULT;
                refreshTask.runAction();
                return;
            case 2:
                RouteViewModel routeViewModel = (RouteViewModel) obj;
                // Throws NullPointerException right away when the payload is null.
                routeViewModel.getClass();
                try {
                    Logger2.debug("c", "calculateOfflineRoute execute async");
                    ArrayList arrayList = new ArrayList();
                    // A null route request value throws here; the catch prints it and nothing is
                    // posted to history.
                    Journey fetchRoute = routeViewModel.fetchRoute(((ClusterState) routeViewModel.getRouteRequest().getValue()).from, ((ClusterState) routeViewModel.getRouteRequest().getValue()).to);
                    if (fetchRoute != null) {
                        arrayList.add(fetchRoute);
                    }
                    Logger2.info("c", "calculateOfflineRoute route = " + fetchRoute);
                    Logger2.debug("c", "calculateOfflineRoute execute done, post result");
                    // postValue works from any thread; the list is empty when fetchRoute returns
                    // null.
                    routeViewModel.history.postValue(arrayList);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                UpdateCallback updateCallback = (UpdateCallback) obj;
                // A null callback is skipped without error.
                if (updateCallback != null) {
                    updateCallback.onResult(false);
                    return;
                }
                return;
            case 4:
                PurchaseOverlay purchaseOverlay = (PurchaseOverlay) obj;
                // The overlay is hidden even when there is no dismiss listener to report to.
                purchaseOverlay.hide();
                PopupDismissListener popupDismissListener = purchaseOverlay.dismissListener;
                if (popupDismissListener != null) {
                    // Assumes the dismiss listener is a SubscriptionDialogFragment whose
                    // purchaseFlow is a TrialUpsellPresenter; anything else throws
                    // ClassCastException.
                    SubscriptionDialogFragment subscriptionDialogFragment = (SubscriptionDialogFragment) popupDismissListener;
                    TrialUpsellPresenter trialUpsellPresenter = (TrialUpsellPresenter) subscriptionDialogFragment.purchaseFlow;
                    trialUpsellPresenter.getClass();
                    Bundle bundle = new Bundle();
                    bundle.putString("product", "12M_FT");
                    BillingManager.getInstance().getClass();
                    BillingManager.getInstance().getClass();
                    // "source" is added only when entryPoint is non-empty.
                    if (!BillingManager.getInstance().entryPoint.equals("")) {
                        BillingManager.getInstance().getClass();
                        bundle.putString("source", BillingManager.getInstance().entryPoint);
                    }
                    BillingManager.getInstance().getClass();
                    if (BillingManager.getInstance().reportingBundle != null) {
                        BillingManager.getInstance().getClass();
                        // putAll replaces existing keys, so the reporting bundle can override
                        // "product" or "source".
                        bundle.putAll(BillingManager.getInstance().reportingBundle);
                    }
                    AnalyticsManager.getInstance().logEvent("Sub_PurchaseScreen_SubSuccess", bundle);
                    AnalyticsManager.getInstance().logEvent("Sub_User_Status_Changed");
                    if (subscriptionDialogFragment.getDialog() != null) {
                        subscriptionDialogFragment.getDialog().dismiss();
                    }
                    return;
                }
                return;
            case 5:
                SubscriptionDialogFragment subscriptionDialogFragment2 = (SubscriptionDialogFragment) obj;
                subscriptionDialogFragment2.currentIndex = subscriptionDialogFragment2.pager.getHeight();
                subscriptionDialogFragment2.refreshAdapter();
                return;
            case 6:
                TrialUpsellPresenter trialUpsellPresenter2 = (TrialUpsellPresenter) obj;
                // This is null when there is no trial offer or the offer has no product details.
                r.n_2 productDetails = trialUpsellPresenter2.trialOffer != null && trialUpsellPresenter2.trialOffer.productDetails != null ? ((billing.ProductDetails) trialUpsellPresenter2.trialOffer.productDetails).playDetails : null;
                AppLog.debug("v", "refreshButtons sku [" + productDetails + "]");
                // Without details, the upgrade button is hidden, the upsell is dismissed, and no
                // text is set.
                if (productDetails == null) {
                    AppLog.debug("v", "refreshButtons but have no sku, can't offer user a free trial today");
                    trialUpsellPresenter2.trialUpgradeButton.setVisibility(View.GONE);
                    trialUpsellPresenter2.dismissUpsell();
                    return;
                }
                trialUpsellPresenter2.trialUpgradeButton.setVisibility(View.VISIBLE);
                try {
                    // Reads the first entry of h, then the last entry of its list. An empty list
                    // throws, and the catch leaves any texts already set in place.
                    List list = ((r.m_2) productDetails.h.get(0)).d.a;
                    String price = ((r.l_2) list.get(list.size() - 1)).a;
                    trialUpsellPresenter2.trialUpgradeNowText.setText(trialUpsellPresenter2.trialUpgradeNowText.getContext().getString(R.string.upgrade_now));
                    trialUpsellPresenter2.trialPriceText.setText(price);
                    String billingPeriod = ((r.l_2) list.get(list.size() - 1)).c;
                    Context context = trialUpsellPresenter2.trialPriceText.getContext();
                    String string = context.getString(R.string.time_monthly);
                    // The period string is matched against the cases below. For example, "P3M"
                    // gives 1 and then time_quarterly. An unlisted value such as "P2W" gives -1,
                    // matches no branch, and keeps the time_monthly text from the line above. A
                    // null value throws and is caught.
                    switch (billingPeriod) {
                        case "P1M":
                            break;
                        case "P1W":
                            period = 4;
                            break;
                        case "P1Y":
                            period = 3;
                            break;
                        case "P3M":
                            period = 1;
                            break;
                        case "P6M":
                            period = 2;
                            break;
                        default:
                            period = -1;
                            break;
                    }
                    if (period != 0) {
                        if (period != 1) {
                            if (period != 2) {
                                if (period == 3) {
                                    string = context.getString(R.string.time_yearly);
                                } else if (period == 4) {
                                    string = context.getString(R.string.time_weekly);
                                }
                            } else {
                                string = context.getString(R.string.time_twice_yearly);
                            }
                        } else {
                            string = context.getString(R.string.time_quarterly);
                        }
                    } else {
                        string = context.getString(R.string.time_monthly);
                    }
                    trialUpsellPresenter2.trialPeriodText.setText(string);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7:
                MapCallbackHandler mapCallbackHandler = (MapCallbackHandler) obj;
                Intrinsics.checkNotNullParameter(mapCallbackHandler, "this$0");
                // Nothing happens without a callback; a callback of any other class than
                // ResponseCallback throws ClassCastException.
                LoadCallback resultCallback = mapCallbackHandler.resultCallback;
                if (resultCallback != null) {
                    ResponseCallback responseCallback = (ResponseCallback) resultCallback;
                    int kind = responseCallback.kind;
                    Object callbackTarget = responseCallback.payload;
                    // Kind 0 shows a toast on the DebugFragment payload; any other kind treats the
                    // payload as a MapUpdateChecker, sets updateAvailable to true and logs
                    // OTA_Check.
                    switch (kind) {
                        case 0:
                            int debugState = DebugFragment.defaultState;
                            Logger2.info("x", "force download, update available");
                            Toast.makeText(((DebugFragment) callbackTarget).getActivity(), "force download success, ready to install", Toast.LENGTH_LONG).show();
                            return;
                        default:
                            MapUpdateChecker mapUpdateChecker = (MapUpdateChecker) callbackTarget;
                            MainViewModel mainViewModel = mapUpdateChecker.sharedViewModel;
                            if (mainViewModel != null) {
                                mainViewModel.getUpdateAvailable().setValue(Boolean.TRUE);
                                Bundle bundle2 = new Bundle();
                                bundle2.putBoolean("has_new_version", true);
                                AnalyticsManager.getInstance().logEvent("OTA_Check", bundle2);
                                return;
                            }
                            // A null sharedViewModel throws UninitializedPropertyAccessException
                            // naming "model".
                            Intrinsics.throwUninitializedPropertyAccessException("model");
                            throw null;
                    }
                }
                return;
            case 8:
                UpdateSkipHandler updateSkipHandler = (UpdateSkipHandler) obj;
                Intrinsics.checkNotNullParameter(updateSkipHandler, "this$0");
                MapUpdateChecker mapUpdateChecker2 = updateSkipHandler.updateChecker;
                // A handler with no update checker does nothing.
                if (mapUpdateChecker2 != null) {
                    Logger2.info(mapUpdateChecker2.tag, "map Update Skipped");
                    MainViewModel mainViewModel2 = mapUpdateChecker2.sharedViewModel;
                    if (mainViewModel2 != null) {
                        // This is the counterpart of type 7: it sets updateAvailable to false and
                        // logs the same event name with has_new_version false.
                        mainViewModel2.getUpdateAvailable().setValue(Boolean.FALSE);
                        Bundle bundle3 = new Bundle();
                        bundle3.putBoolean("has_new_version", false);
                        AnalyticsManager.getInstance().logEvent("OTA_Check", bundle3);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("model");
                    throw null;
                }
                return;
            // Types 9 to 11, and any value not listed, cast the payload to the class whose static
            // method receives it.
            case 9:
                com.vungle.ads.k_2.c((p8.g_2) obj);
                return;
            case 10:
                com.vungle.ads.c0_2.b((com.vungle.ads.c0_2) obj);
                return;
            case 11:
                t8.d_2.a((t8.d_2) obj);
                return;
            default:
                com.vungle.ads.internal.util.h_2.a((com.vungle.ads.internal.util.h_2) obj);
                return;
        }
    }
}
