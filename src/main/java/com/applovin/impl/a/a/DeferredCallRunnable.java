/*
 * Stores five arguments and an integer mode, and when run it uses the mode to pick one action.
 * Most modes cast the stored arguments and pass them to a static method elsewhere. Mode 3 launches
 * an in-app purchase through the billing client. Mode 4 puts an id/type pair at the front of a
 * short recent list and republishes that list. The casts in each branch decide which argument
 * types a caller must supply for a given mode, so the constructor's argument order and the mode
 * must agree.
 */
package com.applovin.impl.a.a;

import app.map.MapManager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.m_2;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import app.navigation.MainViewModel;

import com.android.billingclient.api.ProxyBillingActivity;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.g_2;
import com.inmobi.media.f2_2;
import com.inmobi.media.h2_2;
import com.inmobi.media.h2_2$b$a;
import com.vungle.ads.internal.v0_2;
import com.vungle.ads.k_2;
import com.vungle.ads.l0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r.a0_2;
import r.b;
import r.b0_2;
import r.d_2;
import r.f_2;
import r.i_2;
import r.n_2;
import r.x_2;

import app.callbacks.BillingManager;

/**
 * A Runnable that captures its call arguments when it is built, so the work can be done later by
 * whatever runs it; every field is final and set once in the constructor.
 */
public final class DeferredCallRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 through 5 pick specific actions, and any other value,
     * negative ones included, falls to the default branch.
     */
    public final int a_5;
    /**
     * The first through fifth constructor arguments are held untyped here; each branch of run()
     * casts them to the types it needs, so a mismatch with the mode only shows up as a
     * ClassCastException when run() executes.
     */
    public final Object b_3;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;

    /**
     * The mode comes last in the parameter list even though run() reads it first; the five objects
     * map by position to fields b_3, c, d, e and f.
     */
    public DeferredCallRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        this.a_5 = mode;
        this.b_3 = first;
        this.c = second;
        this.d = third;
        this.e = fourth;
        this.f = fifth;
    }

    @Override
    public final void run() {
        // The fields are copied into locals once, so each branch can refer to them by their
        // position name.
        int mode = this.a_5;
        Object third = this.d;
        Object fifth = this.f;
        Object fourth = this.e;
        Object second = this.c;
        Object first = this.b_3;
        switch (mode) {
            // Modes 0, 1, 2, 5 and the default pass all five arguments straight to a static
            // helper; only the casts live in this class.
            case 0:
                // Mode 0 passes a container, a view, a ViewTreeObserver and a global-layout
                // listener, in that order, after the a_2 instance.
                a_2.f((a_2) first, (FrameLayout) second, (View) third, (ViewTreeObserver) fourth,
                        (ViewTreeObserver.OnGlobalLayoutListener) fifth);
                return;
            case 1:
                MediationServiceImpl.c((MediationServiceImpl) first, (com.applovin.impl.mediation.b.c_2) second,
                        (g_2) third, (Activity) fourth, (com.applovin.impl.mediation.ads.a_2.a_3) fifth);
                return;
            case 2:
                h2_2$b$a.a((h2_2$b$a) first, (f2_2) second, (Handler) third, (h2_2.b) fourth, (WebView) fifth);
                return;
            case 3: {
                // Mode 3 takes these arguments: the billing manager, an optional old purchase
                // token (a non-null value makes this an upgrade), the activity to launch from, the
                // product details, and an optional offer token.
                BillingManager billingManager = (BillingManager) first;
                String oldPurchaseToken = (String) second;
                Activity activity = (Activity) third;
                n_2 productDetails = (n_2) fourth;
                String offerToken = (String) fifth;
                // getClass() here only forces a NullPointerException when the manager is null,
                // before any logging or other work.
                billingManager.getClass();
                Log.d("e",
                        new StringBuilder("initiatePurchaseFlow Launching in-app purchase flow. Old purchase token? ")
                                .append(oldPurchaseToken != null).toString());
                // Without an activity nothing is launched, and even the response log at the end is
                // skipped, because that log sits inside the else branch.
                if (activity == null) {
                    Log.w("e", "initiatePurchaseFlow activity is null - cannot purchase");
                } else {
                    // The product-level params hold the details in b_3 and the offer token in c_4.
                    // The offer from the details' own a() is taken first and an explicit
                    // offerToken replaces it, so the caller's token wins when both exist.
                    m_2 paramsBuilder = new m_2();
                    paramsBuilder.b_3 = productDetails;
                    // productDetails must be non-null because a() is called on it directly.
                    if (productDetails.a() != null) {
                        productDetails.a().getClass();
                        paramsBuilder.c_4 = productDetails.a().a;
                    }
                    if (offerToken != null) {
                        Log.d("e", "initiatePurchaseFlow added offer token");
                        paramsBuilder.c_4 = offerToken;
                    }
                    ArrayList productParamsList = new ArrayList<>();
                    // These checks make the flow throw a NullPointerException when no offer token
                    // came from either the product details or the caller.
                    java.util.Objects.requireNonNull((n_2) paramsBuilder.b_3, "ProductDetails is required for constructing ProductDetailsParams.");
                    java.util.Objects.requireNonNull((String) paramsBuilder.c_4, "offerToken is required for constructing ProductDetailsParams.");
                    productParamsList.add(new d_2(paramsBuilder));
                    // The default update params have both int modes at 0 and c set to true; they
                    // are used unchanged when no old token was given.
                    r.e_2 updateParamsBuilder = new r.e_2();
                    updateParamsBuilder.d = 0;
                    updateParamsBuilder.e = 0;
                    updateParamsBuilder.c = true;
                    ArrayList paramsList = new ArrayList<>(productParamsList);
                    // On the upgrade path an empty string as the old token makes
                    // hasOldPurchaseInfo false while hasExternalTransactionId is also false, so
                    // the second check throws IllegalArgumentException. A non-empty token passes
                    // both checks.
                    if (oldPurchaseToken != null) {
                        Log.d("e", "initiatePurchaseFlow old purchase token added, launching as upgrade");
                        boolean hasOldPurchaseInfo = !(TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty(null));
                        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                        if (hasOldPurchaseInfo && hasExternalTransactionId) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                        if (!hasOldPurchaseInfo && !hasExternalTransactionId) {
                            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                        }
                        // The upgrade params carry the old token, both modes at 0 and no external
                        // transaction id. They are then copied field by field into a new builder,
                        // which replaces the default one built above.
                        f_2 updateParams = new f_2();
                        updateParams.c = oldPurchaseToken;
                        updateParams.a = 0;
                        updateParams.b = 0;
                        updateParams.d = null;
                        r.e_2 upgradeBuilder = new r.e_2();
                        upgradeBuilder.a = (String) updateParams.c;
                        upgradeBuilder.d = updateParams.a;
                        upgradeBuilder.e = updateParams.b;
                        upgradeBuilder.b = (String) updateParams.d;
                        updateParamsBuilder = upgradeBuilder;
                    }
                    // An empty Intent is installed when the activity has none, so the later
                    // PROXY_PACKAGE lookup reads a real intent instead of taking its null-intent
                    // warning branch.
                    if (activity.getIntent() == null) {
                        activity.setIntent(new Intent());
                    }
                    b billingClient = billingManager.playBillingClient;
                    // The product list is validated here. It must be non-empty and contain no null
                    // entries. Each product must share the first product's type unless it is typed
                    // "play_pass_subs". Each must also share the first product's package name
                    // unless the first or the checked product is "play_pass_subs". With the single
                    // product added above, both loops pass trivially.
                    boolean hasProducts = !paramsList.isEmpty();
                    if (!hasProducts) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    d_2 firstParams = (d_2) paramsList.get(0);
                    for (int i = 0; i < paramsList.size(); i++) {
                        d_2 params = (d_2) paramsList.get(i);
                        if (params == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                        if (i != 0) {
                            n_2 details = params.a;
                            if (!details.d.equals(firstParams.a.d) && !details.d.equals("play_pass_subs")) {
                                throw new IllegalArgumentException("All products should have same ProductType.");
                            }
                        }
                    }
                    // The package name is read from the first product's JSON field b through
                    // optString, so a missing key gives an empty string rather than an exception.
                    String packageName = firstParams.a.b.optString("packageName");
                    for (d_2 params : (ArrayList<d_2>) paramsList) {
                        if (!firstParams.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs")
                                && !packageName.equals(params.a.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }
                    // In the flow params, a records whether the first product names a package and
                    // d is built from whichever update builder was chosen. f starts as an empty
                    // list, and e is an unmodifiable copy of the product params, so later changes
                    // to paramsList do not reach it.
                    r.g_2 flowParams = new r.g_2();
                    flowParams.a = hasProducts && !((d_2) paramsList.get(0)).a.b.optString("packageName").isEmpty();
                    flowParams.b = null;
                    flowParams.c = null;
                    flowParams.d = updateParamsBuilder.a();
                    flowParams.f = new ArrayList<>();
                    flowParams.g = false;
                    flowParams.e = java.util.Collections.unmodifiableList(new ArrayList<>(paramsList));
                    i_2 result;
                    // Every outcome inside this labeled block assigns result. Each failure logs a
                    // reason through the client's logger (f.B), reports it through billingClient.e
                    // and breaks out; only a successful launch falls through to x_2.i at the end.
                    launch: {
                        // The checks run in a fixed order and the first unmet one decides the
                        // result: client not ready, subscriptions unsupported, extra params
                        // unsupported, multi-item purchases unsupported, then ProductDetails
                        // purchases unsupported.
                        if (!billingClient.a()) {
                            m_2 billingLogger = billingClient.f;
                            result = x_2.j;
                            billingLogger.B(com.bumptech.glide.c_2.z(2, 2, result));
                            billingClient.e(result);
                        } else {
                            ArrayList skuDetailsList = new ArrayList<>();
                            skuDetailsList.addAll(flowParams.f);
                            List productParams = flowParams.e;
                            a0.m_2.t(skuDetailsList.isEmpty() ? null : skuDetailsList.get(0));
                            // The validation above guarantees a non-empty product list, so
                            // firstProductParams is not null here; its id and type drive the
                            // request.
                            d_2 firstProductParams = (d_2) (productParams.isEmpty() ? null : productParams.get(0));
                            n_2 firstDetails = firstProductParams.a;
                            String productId = firstDetails.c;
                            String productType = firstDetails.d;
                            // A "subs" product needs the client's subscription flag i.
                            if (productType.equals("subs") && !billingClient.i) {
                                Log.w("BillingClient", "Current client doesn't support subscriptions.");
                                m_2 billingLogger = billingClient.f;
                                result = x_2.l;
                                billingLogger.B(com.bumptech.glide.c_2.z(9, 2, result));
                                billingClient.e(result);
                            } else {
                                f_2 subscriptionParams;
                                // Extra params need flag k when any of these is set: account id,
                                // profile id, external transaction id, either update mode, the
                                // package-name flag or the personalised flag. Because flowParams.a
                                // is true whenever the first product has a package name, such
                                // products need k even without an upgrade.
                                if ((flowParams.b != null || flowParams.c != null
                                        || (String) (subscriptionParams = flowParams.d).d != null
                                        || subscriptionParams.a != 0 || subscriptionParams.b != 0
                                        || flowParams.a || flowParams.g) && !billingClient.k) {
                                    Log.w("BillingClient",
                                            "Current client doesn't support extra params for buy intent.");
                                    m_2 billingLogger = billingClient.f;
                                    result = x_2.f;
                                    billingLogger.B(com.bumptech.glide.c_2.z(18, 2, result));
                                    billingClient.e(result);
                                } else if (skuDetailsList.size() > 1 && !billingClient.o) {
                                    Log.w("BillingClient", "Current client doesn't support multi-item purchases.");
                                    m_2 billingLogger = billingClient.f;
                                    result = x_2.m;
                                    billingLogger.B(com.bumptech.glide.c_2.z(19, 2, result));
                                    billingClient.e(result);
                                } else if (!productParams.isEmpty() && !billingClient.p) {
                                    Log.w("BillingClient",
                                            "Current client doesn't support purchases with ProductDetails.");
                                    m_2 billingLogger = billingClient.f;
                                    result = x_2.o;
                                    billingLogger.B(com.bumptech.glide.c_2.z(20, 2, result));
                                    billingClient.e(result);
                                } else {
                                    // With k set, the request is a bundle-based call (b0_2);
                                    // without it, a simpler call (a0_2) carries only the product
                                    // id and type. Both are submitted through billingClient.h with
                                    // a 5000 ms argument and the client's handler.
                                    boolean supportsExtraParams = billingClient.k;
                                    Handler handler = billingClient.c;
                                    Future future;
                                    if (supportsExtraParams) {
                                        boolean enablePendingPurchases = billingClient.l;
                                        boolean enableAlternativeBilling = billingClient.s;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("playBillingLibraryVersion", billingClient.b);
                                        f_2 updateParams = flowParams.d;
                                        // Replacement mode (b) takes precedence over proration
                                        // mode (a). Both are written under the same
                                        // "prorationMode" key, and neither is written when it is
                                        // zero.
                                        int replacementMode = updateParams.b;
                                        if (replacementMode != 0) {
                                            bundle.putInt("prorationMode", replacementMode);
                                        } else {
                                            int prorationMode = updateParams.a;
                                            if (prorationMode != 0) {
                                                bundle.putInt("prorationMode", prorationMode);
                                            }
                                        }
                                        // Optional string entries are added only when non-empty,
                                        // so a null or empty value leaves the key absent instead
                                        // of storing a blank.
                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                            bundle.putString("accountId", flowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                            bundle.putString("obfuscatedProfileId", flowParams.c);
                                        }
                                        if (flowParams.g) {
                                            bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty((String) flowParams.d.c)) {
                                            bundle.putString("oldSkuPurchaseToken", (String) flowParams.d.c);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty((String) flowParams.d.d)) {
                                            bundle.putString("originalExternalTransactionId", (String) flowParams.d.d);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        // Pending purchases and alternative billing come from
                                        // client flags l and s, not from the flow params.
                                        if (enablePendingPurchases) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (enableAlternativeBilling) {
                                            bundle.putBoolean("enableAlternativeBilling", true);
                                        }
                                        if (!skuDetailsList.isEmpty()) {
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            Iterator iterator = skuDetailsList.iterator();
                                            if (iterator.hasNext()) {
                                                a0.m_2.t(iterator.next());
                                                throw null;
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (skuDetailsList.size() > 1) {
                                                ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                int size = skuDetailsList.size();
                                                if (1 < size) {
                                                    a0.m_2.t(skuDetailsList.get(1));
                                                    throw null;
                                                }
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            // These are the per-product lists for the
                                            // ProductDetails path, and the size-minus-one
                                            // capacities are at least 0 because the list is
                                            // non-empty here. For two products P0 and P1,
                                            // offerIdTokens gets both offer tokens, while
                                            // additionalSkus and additionalSkuTypes get only P1's
                                            // id and type. skuDetailsTokens and serializedDocIds
                                            // gain entries only for products whose values are
                                            // non-empty.
                                            ArrayList<String> additionalSkus = new ArrayList<>(productParams.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productParams.size() - 1);
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            int i = 0;
                                            while (i < productParams.size()) {
                                                d_2 params = (d_2) productParams.get(i);
                                                n_2 details = params.a;
                                                if (!details.f.isEmpty()) {
                                                    skuDetailsTokens.add(details.f);
                                                }
                                                // offerIdTokens gets one entry per product even when
                                                // the token is null, so entry i always belongs to
                                                // product i.
                                                offerIdTokens.add(params.b);
                                                String serializedDocId = details.g;
                                                if (!TextUtils.isEmpty(serializedDocId)) {
                                                    serializedDocIds.add(serializedDocId);
                                                }
                                                if (i > 0) {
                                                    additionalSkus.add(((d_2) productParams.get(i)).a.c);
                                                    additionalSkuTypes.add(((d_2) productParams.get(i)).a.d);
                                                }
                                                i++;
                                            }
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        // The ProductDetails branch above always writes
                                        // SKU_OFFER_ID_TOKEN_LIST, so on that path the client also
                                        // needs flag m, or the launch ends with x_2.n.
                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                                            m_2 billingLogger = billingClient.f;
                                            result = x_2.n;
                                            billingLogger.B(com.bumptech.glide.c_2.z(21, 2, result));
                                            billingClient.e(result);
                                            break launch;
                                        }
                                        n_2 details = firstProductParams.a;
                                        boolean hasSkuPackageName;
                                        // hasSkuPackageName feeds the choice of apiVersion below.
                                        if (!TextUtils.isEmpty(details.b.optString("packageName"))) {
                                            bundle.putString("skuPackageName", details.b.optString("packageName"));
                                            hasSkuPackageName = true;
                                        } else {
                                            hasSkuPackageName = false;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        // The proxy package comes from the activity intent's
                                        // PROXY_PACKAGE extra. Its version name is looked up
                                        // through the client's context (field e), and "package not
                                        // found" is stored when the package manager has no such
                                        // package.
                                        Intent intent = activity.getIntent();
                                        if (intent == null) {
                                            Log.w("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", proxyPackage);
                                            try {
                                                bundle.putString("proxyPackageVersion",
                                                        billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException ex) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // The first matching flag picks the version argument: p
                                        // with products gives 17, otherwise n with a package name
                                        // gives 15, otherwise l gives 9, otherwise 6. For example,
                                        // p false, n true and a product with a package name give
                                        // 15.
                                        int apiVersion = billingClient.p && !productParams.isEmpty() ? 17
                                                : billingClient.n && hasSkuPackageName ? 15
                                                : billingClient.l ? 9 : 6;
                                        future = billingClient.h(new b0_2(billingClient, apiVersion, productId, productType,
                                                flowParams, bundle), 5000L, null, handler);
                                    } else {
                                        future = billingClient.h(new a0_2(billingClient, productId, productType, 3),
                                                5000L, null, handler);
                                    }
                                    // future.get waits at most 5000 ms on the calling thread, so
                                    // run() can block for up to that long here.
                                    try {
                                        Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        // A null bundle is treated as response code 6 with an
                                        // empty message. Any non-zero code becomes an i_2 result
                                        // that carries that code and message.
                                        int responseCode = bundle == null ? 6 : bundle.getInt("RESPONSE_CODE");
                                        String debugMessage = bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
                                        if (responseCode != 0) {
                                            Log.w("BillingClient",
                                                    "Unable to buy item, Error response code: " + responseCode);
                                            i_2 errorResult = new i_2();
                                            errorResult.a = responseCode;
                                            errorResult.b = debugMessage;
                                            billingClient.f.B(com.bumptech.glide.c_2.z(3, 2, errorResult));
                                            billingClient.e(errorResult);
                                            result = errorResult;
                                            break launch;
                                        }
                                        // On code 0 the purchase screen is started through
                                        // ProxyBillingActivity with the bundle's BUY_INTENT
                                        // PendingIntent. startActivity sits inside the try, so an
                                        // exception from it is reported like any other launch
                                        // failure.
                                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                        intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                                        activity.startActivity(intent);
                                    } catch (TimeoutException | CancellationException ex) {
                                        Log.w("BillingClient",
                                                "Time out while launching billing flow. Try to reconnect", ex);
                                        m_2 billingLogger = billingClient.f;
                                        result = x_2.k;
                                        billingLogger.B(com.bumptech.glide.c_2.z(4, 2, result));
                                        billingClient.e(result);
                                        break launch;
                                    } catch (Exception ex) {
                                        Log.w("BillingClient",
                                                "Exception while launching billing flow. Try to reconnect", ex);
                                        m_2 billingLogger = billingClient.f;
                                        result = x_2.j;
                                        billingLogger.B(com.bumptech.glide.c_2.z(5, 2, result));
                                        billingClient.e(result);
                                        break launch;
                                    }
                                    result = x_2.i;
                                }
                            }
                        }
                    }
                    // Every outcome of the launch block reaches this log, failures included,
                    // because each failure breaks out of the block rather than returning.
                    Log.d("e", "initiatePurchaseFlow billing response [" + result.a + "] message [" + result.b + "]");
                }
                return;
            }
            case 4: {
                // Mode 4 takes the view model, a context, an id and a type; the third argument is
                // not read in this branch.
                MainViewModel viewModel = (MainViewModel) first;
                Context context = (Context) second;
                String id = (String) fourth;
                String type = (String) fifth;
                viewModel.getClass();
                // A null id leaves both the stored list and the live data untouched.
                if (id != null) {
                    // getClass() on the cache instance only forces a NullPointerException if it is
                    // null; the saved list itself is reached through static MapManager calls.
                    MapManager.getCacheInstance().getClass();
                    Logger2.log("c", "add = ".concat(id));
                    try {
                        JSONArray recent = MapManager.getSavedRecents(context);
                        // removeRecentById runs on the loaded array before the shift, so whatever
                        // it removes is gone before any index moves.
                        MapManager.removeRecentById(recent, id);
                        // shift every entry one slot down to make room at the front
                        for (int length = recent.length(); length > 0; length--) {
                            // The walk runs from the end because copying upward from index 0 would
                            // overwrite entries before they were moved. For [A,B,C] the loop
                            // writes C to index 3, B to 2 and A to 1, giving [A,A,B,C]; index 0 is
                            // then replaced below.
                            recent.put(length, recent.get(length - 1));
                        }
                        // The new entry stores the id and type as a JSON object and takes slot 0,
                        // so it becomes the newest.
                        JSONObject entry = new JSONObject();
                        entry.put("id", id);
                        entry.put("type", type);
                        recent.put(0, entry);
                        // The list is capped at five: each entry from index 5 on is logged and
                        // then removed. With five stored entries and a new id, the shift gives
                        // six, and one trim brings the list back to five.
                        if (recent.length() > 5) {
                            while (recent.length() > 5) {
                                Logger2.log("c", "trim item [" + recent.optString(5) + "]");
                                recent.remove(5);
                            }
                        }
                        MapManager.saveRecents(context, recent);
                        Logger2.log("c", "saved = " + MapManager.getSavedRecents(context));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // postValue hands the value to the main thread, so this branch may run on any
                    // thread; observers receive whatever getRecentStationIds returns after the
                    // save.
                    MutableLiveData data = viewModel.getRecentStations(context);
                    MapManager.getCacheInstance().getClass();
                    data.postValue(MapManager.getRecentStationIds(context));
                }
                return;
            }
            case 5:
                k_2.b((com.vungle.ads.internal.protos.g_2) first, (String) second, (String) third, (String) fourth,
                        (String) fifth);
                return;
            // Any mode other than 0 to 5 lands here, so an unexpected mode still runs this action
            // and casts the first argument to Context.
            default:
                v0_2.d((Context) first, (String) second, (v0_2) third, (l0) fourth, (ea.f_2) fifth);
                return;
        }
    }
}
