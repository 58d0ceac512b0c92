package com.melvovio.isubway.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.onboarding.OnboardingPrivacyFragment;
import subscription.BillingManager;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingManagerTest {

    /** Starts the app as a new user; the store stand-in answers no purchases, which sends the user to onboarding. */
    private static OnboardingActivity startAsNewUser(HomeActivity home) throws InterruptedException {
        // The billing client outlives a test in this JVM: it asks the store again, as its first connection does.
        BillingManager.getInstance().queryPurchases(null);
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(20);
            App.idle(10);
            next = Shadows.shadowOf(home).getNextStartedActivity();
        }
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
    }

    /** On a first start the home screen launches onboarding, which opens on the privacy step. */
    @Test
    public void newUserIsSentToOnboarding() throws Exception {
        HomeActivity home = App.startHome().get();
        OnboardingActivity onboarding = startAsNewUser(home);
        assertTrue(onboarding.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OnboardingPrivacyFragment);
        assertEquals(Boolean.TRUE, home.mainViewModel.getShowOnboarding().getValue());
    }

    /** Accepting on the privacy step finishes onboarding: choices saved, analytics on, splash told to go on. */
    @Test
    public void finishingOnboardingSavesTheChoice() throws Exception {
        HomeActivity home = App.startHome().get();
        OnboardingActivity onboarding = startAsNewUser(home);
        OnboardingPrivacyFragment page = (OnboardingPrivacyFragment) onboarding.getSupportFragmentManager().findFragmentById(R.id.container);
        page.consentButton.performClick();
        App.idle(500);
        assertTrue(onboarding.isFinishing());
        SharedPreferences prefs = home.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("seen_with_gdpr", false));
        assertFalse(prefs.getBoolean("seen_as_sub", true));
        assertEquals("1.0", prefs.getString("versionName", null));
        assertTrue(AnalyticsManager.getInstance().isAnalyticsOptedIn(home));
        assertEquals(Boolean.FALSE, home.mainViewModel.getShowOnboarding().getValue());
        assertTrue(OnboardingManager.getInstance().hasSeenOnboarding(home));
    }

    /** Onboarding is seen once finished, but a subscriber whose subscription lapsed sees it again. */
    @Test
    public void lapsedSubscriberSeesOnboardingAgain() {
        Context context = RuntimeEnvironment.getApplication();
        OnboardingManager manager = OnboardingManager.getInstance();
        manager.needsResubscribe = false;
        assertFalse(manager.hasSeenOnboarding(context));
        SharedPreferences.Editor prefs = context.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("seen_with_gdpr", true).commit();
        assertTrue(manager.hasSeenOnboarding(context));
        assertFalse(manager.needsResubscribe);
        prefs.putBoolean("seen_as_sub", true).commit();
        assertFalse(manager.hasSeenOnboarding(context));
        assertTrue(manager.needsResubscribe);
        manager.needsResubscribe = false;
    }
}
