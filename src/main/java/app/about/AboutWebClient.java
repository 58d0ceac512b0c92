/*
 * Implements WebView callbacks for four kinds of owner. Each callback chooses its behaviour from
 * the mode given at construction and casts the stored owner to the type that mode expects. Modes 0
 * and 2 keep the app's own site inside the WebView and send other links to an external viewer.
 * Modes 0, 1 and 2 leave their screen on a main-frame load error. Mode 3 blocks navigation,
 * initialises the map page once loaded, tracks its scale and stubs favicon requests, and any case
 * a mode does not handle falls through to the default WebViewClient behaviour.
 */
package app.about;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.subscription.library.SubscriptionTermsActivity;
import com.melvovio.svg.library.MelvovioMapView;

import app.AppHolder;
import bridge.JsResultCallback;
import app.map.bridge.LogBuffer;
import app.onboarding.OnboardingTermsFragment;
import log.Logger2;

import uk.co.mxdata.madridmetro.R;

/**
 * One client serves several owners. mSwitchingField fixes both the behaviour and the owner's type:
 * 0 is AboutUrlFragment, 1 is OnboardingTermsFragment, 2 is SubscriptionTermsActivity, 3 is
 * MelvovioMapView. A mismatched pair throws ClassCastException on the first callback that casts
 * mOwner.
 */
public final class AboutWebClient extends WebViewClient {
    /**
     * Values outside 0 to 3 reach only the default branches, so they get plain WebViewClient
     * behaviour.
     */
    public final int mSwitchingField;
    public final Object mOwner;

    public AboutWebClient(Object aboutUrlFragment, int i) {
        this.mSwitchingField = i;
        this.mOwner = aboutUrlFragment;
    }

    @Override
    public final void onReceivedError(WebView view, int i, String str, String str2) {
        // In the legacy error callback every mode defers to the default; error handling lives in
        // the request-based overload.
        switch (this.mSwitchingField) {
            case 0:
                super.onReceivedError(view, i, str, str2);
                return;
            case 1:
                super.onReceivedError(view, i, str, str2);
                return;
            default:
                super.onReceivedError(view, i, str, str2);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning true stops the WebView from loading the URL. In modes 0 and 2, only URLs that
        // start with one of the two site prefixes (with or without www) return false and load in
        // place. Any other URL, such as a mail or store link, is opened by the owner through
        // ACTION_VIEW, and startActivity throws if no app can handle it.
        switch (this.mSwitchingField) {
            case 0:
                if (!webResourceRequest.getUrl().toString().startsWith("https://www.transitapp.example/") && !webResourceRequest.getUrl().toString().startsWith("https://transitapp.example/")) {
                    AboutUrlFragment aboutUrlFragment = (AboutUrlFragment) this.mOwner;
                    aboutUrlFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString())));
                    return true;
                }
                return false;
            case 2:
                if (!webResourceRequest.getUrl().toString().startsWith("https://www.transitapp.example/") && !webResourceRequest.getUrl().toString().startsWith("https://transitapp.example/")) {
                    SubscriptionTermsActivity subscriptionTermsActivity = (SubscriptionTermsActivity) this.mOwner;
                    subscriptionTermsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString())));
                    return true;
                }
                return false;
            default:
                // The default implementation passes the URL on to the String overload below, where
                // mode 3 blocks every navigation.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (this.mSwitchingField) {
            case 0:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                Logger2.warn("o", "Webview failed to load");
                Logger2.warn("o", "failure [" + webResourceError.getDescription() + "] code [" + webResourceError.getErrorCode() + "]");
                AboutUrlFragment aboutUrlFragment = (AboutUrlFragment) this.mOwner;
                // -1 is WebViewClient.ERROR_UNKNOWN; such errors are only logged. Any other error
                // on the main frame while attached shows a toast, logs "<screen>_Failed", pops the
                // back stack and fades the WebView out.
                if (aboutUrlFragment.getActivity() != null && webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    Toast.makeText(aboutUrlFragment.getActivity(), R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
                    AnalyticsManager.getInstance().logEvent(aboutUrlFragment.viewModel.getScreenName().getValue() + "_Failed");
                    ((FragmentNavigator) AppHolder.instance.navigator).popBackStackSafely();
                    aboutUrlFragment.webView.animate().alpha(0.0f).setDuration(200).start();
                    return;
                }
                return;
            case 1:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Mode 1 pops the onboarding fragment manager at once. Any exception, such as
                // popping after state has been saved, is printed and swallowed so that the error
                // callback does not crash.
                OnboardingTermsFragment onboardingTermsFragment = (OnboardingTermsFragment) this.mOwner;
                if (onboardingTermsFragment.getActivity() != null && webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    Toast.makeText(onboardingTermsFragment.getActivity(), R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
                    OnboardingManager onboardingManager = OnboardingManager.getInstance();
                    try {
                        onboardingManager.fragmentManager.popBackStackImmediate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                return;
            case 2:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // The owner is an activity, so there is no attachment check. A main-frame error
                // other than -1 shows the toast and finishes the activity.
                if (webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    SubscriptionTermsActivity subscriptionTermsActivity = (SubscriptionTermsActivity) this.mOwner;
                    Toast.makeText(subscriptionTermsActivity, R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
                    subscriptionTermsActivity.finish();
                    return;
                }
                return;
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (this.mSwitchingField) {
            case 3:
                // Mode 3 answers true for every URL, so the map page never navigates away.
                LogBuffer.log("com.melvovio.svg.library.MelvovioMapView", "shouldOverrideUrlLoading");
                return true;
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (this.mSwitchingField) {
            case 0:
                // Logs "<screen>_Loaded" for every finished page, including in-site links followed
                // after the first load.
                super.onPageFinished(view, url);
                Logger2.warn("o", "Webview onPageFinished");
                AnalyticsManager.getInstance().logEvent(((AboutUrlFragment) this.mOwner).viewModel.getScreenName().getValue() + "_Loaded");
                return;
            case 3:
                // Mode 3 skips the superclass call. mapConfig must not contain a backtick or "${",
                // because it is inserted unescaped into a JavaScript template literal.
                MelvovioMapView melvovioMapView = (MelvovioMapView) this.mOwner;
                LogBuffer.log("com.melvovio.svg.library.MelvovioMapView", "initJs [" + melvovioMapView.mapConfig + "]");
                // mapConfig is passed to Melvovio.Map.init inside a JavaScript backtick string once
                // the page has loaded. The result goes to JsResultCallback.
                melvovioMapView.evaluateJavascript("javascript:" + ("Melvovio.Map.init(`" + melvovioMapView.mapConfig + "`)"), new JsResultCallback(melvovioMapView, 1));
                return;
            default:
                super.onPageFinished(view, url);
                return;
        }
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        switch (this.mSwitchingField) {
            case 3:
                super.onScaleChanged(view, oldScale, newScale);
                ((MelvovioMapView) this.mOwner).currentScale = newScale;
                return;
            default:
                super.onScaleChanged(view, oldScale, newScale);
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mSwitchingField) {
            case 3:
                WebResourceResponse response = null;
                // Only sub-resource requests whose path ends in /favicon.ico are answered locally,
                // with an image/png response whose encoding and data are null. Every other request
                // returns null and loads normally. If building the response throws, response stays
                // null and the favicon request goes to the network as well.
                if (!webResourceRequest.isForMainFrame() && webResourceRequest.getUrl().getPath().endsWith("/favicon.ico")) {
                    try {
                        LogBuffer.log("com.melvovio.svg.library.MelvovioMapView", "shouldInterceptRequest intercepted favicon, returning fake png");
                        response = new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return response;
            default:
                return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }
}
