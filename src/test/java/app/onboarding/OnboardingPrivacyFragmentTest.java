/*
 * Tests the privacy step of onboarding under Robolectric: when the consent button shows relative
 * to the billing manager's state, the fragment's purchase listener, and the terms and policy pages
 * opened from links in the message text. Each test writes the state of the BillingManager
 * singleton before building the activity. Where the test saves the previous state, it puts it back
 * in finally, because the singleton outlives a single test. After startOnboarding the container
 * holds the privacy fragment, which the tests fetch and cast directly.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melvovio.isubway.onboarding.OnboardingActivity;
import com.melvovio.isubway.onboarding.OnboardingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import subscription.BillingManager;
import subscription.PurchaseListener;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingPrivacyFragmentTest {

    /**
     * Clears the shared onboarding listener and sets the billing state before setup, because the
     * fragment is created during setup and sees whatever state is set then; the tests pass 1 for
     * billing not yet ready.
     */
    private static OnboardingActivity startOnboarding(int billingState) {
        OnboardingManager.getInstance().listener = null;
        BillingManager.getInstance().state = billingState;
        return Robolectric.buildActivity(OnboardingActivity.class).setup().get();
    }

    /** While billing is not ready the consent card shows only after the 10 s countdown; it then finishes onboarding free. */
    @Test
    public void consentCardWaitsForBillingThenFinishes() {
        int state = BillingManager.getInstance().state;
        try {
            OnboardingActivity activity = startOnboarding(1);
            OnboardingPrivacyFragment page = (OnboardingPrivacyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Hidden right after setup.
            assertEquals(View.GONE, page.consentButton.getVisibility());
            App.idle(5000);
            assertEquals(View.GONE, page.consentButton.getVisibility());
            // The 5 s idle plus these 6 s bring the clock to 11 s, past the 10 s countdown, while
            // 5 s alone left the button hidden.
            App.idle(6000);
            assertEquals(View.VISIBLE, page.consentButton.getVisibility());
            page.consentButton.performClick();
            App.idle(300);
            // The preference is read with a default of false, so the test fails if finishing does
            // not write seen_with_gdpr.
            assertTrue(activity.isFinishing());
            assertTrue(activity.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).getBoolean("seen_with_gdpr", false));
        } finally {
            BillingManager.getInstance().state = state;
        }
    }

    /** Purchases becoming known reveal the consent card at once. */
    @Test
    public void billingReadyRevealsConsentCard() {
        int state = BillingManager.getInstance().state;
        try {
            OnboardingActivity activity = startOnboarding(1);
            OnboardingPrivacyFragment page = (OnboardingPrivacyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Calls the fragment's registered purchase listener as the billing manager would; the
            // assertion follows with no idling, so the reveal must happen within the call itself.
            page.retryAction.onPurchasesUpdated();
            assertEquals(View.VISIBLE, page.consentButton.getVisibility());
        } finally {
            BillingManager.getInstance().state = state;
        }
    }

    /** A privacy page closed while billing was not ready leaves the billing listeners; billing becoming ready later is harmless. */
    @Test
    public void closedPageLeavesBillingListeners() {
        int state = BillingManager.getInstance().state;
        try {
            OnboardingManager.getInstance().listener = null;
            App.idle(1000); // the app's own billing start settles first
            BillingManager.getInstance().state = 1;
            ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
            OnboardingPrivacyFragment page = (OnboardingPrivacyFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
            // Destroying the activity must take the page's retryAction out of the manager's
            // listeners; the loop then calls every remaining listener, and the test passes as long
            // as none of them throws against the destroyed page.
            controller.pause().stop().destroy();
            assertFalse(BillingManager.getInstance().listeners.contains(page.retryAction));
            for (PurchaseListener listener : BillingManager.getInstance().listeners) {
                listener.onPurchasesUpdated();
            }
            App.idle(100);
        } finally {
            BillingManager.getInstance().state = state;
        }
    }

    /** The Terms link opens the terms page over the privacy step, a load error closes it; the Policy link opens the policy, close pops it. */
    @Test
    public void termsAndPrivacyPages() {
        OnboardingActivity activity = startOnboarding(3);
        TextView message = activity.findViewById(R.id.message);
        // Pulls the PolicyLinkSpan objects out of the message text; the test relies on the first
        // being the Terms link and the second the Policy link.
        PolicyLinkSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), PolicyLinkSpan.class);
        links[0].onClick(message);
        App.idle(1000);
        OnboardingTermsFragment terms = (OnboardingTermsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView webView = terms.requireView().findViewById(R.id.about_url_webview);
        assertEquals(activity.getString(R.string.terms_url), Shadows.shadowOf(webView).getLastLoadedUrl());
        // Sends a main-frame connection error to the web view's client; the anonymous request and
        // error supply only what that callback reads, and after idling the container must show the
        // privacy fragment again.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedError(webView, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://www.transitapp.example/terms"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        }, new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "offline"; }
        });
        App.idle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OnboardingPrivacyFragment);

        links[1].onClick(message);
        App.idle(1000);
        OnboardingTermsFragment policy = (OnboardingTermsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        webView = policy.requireView().findViewById(R.id.about_url_webview);
        assertEquals(activity.getString(R.string.privacy_url), Shadows.shadowOf(webView).getLastLoadedUrl());
        Toolbar toolbar = policy.toolbar;
        // The toolbar's navigation button is an ImageButton, so clicking each ImageButton child
        // triggers close and pops the policy page.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        App.idle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OnboardingPrivacyFragment);
    }
}
