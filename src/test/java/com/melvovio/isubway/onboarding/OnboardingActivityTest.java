/*
 * Calls the onboarding activity's onDismiss twice, first with skipFreeTrial false and then true.
 * Only the second call may finish the activity and record seen_with_gdpr in OnboardingPrefs.
 */
package com.melvovio.isubway.onboarding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    /** Closing a dialog over onboarding ends it only after the free-with-ads choice (no subscription here). */
    @Test
    public void dismissClosesOnlyAfterFreeChoice() {
        // Clearing the singleton manager's listener starts the test with none set, whatever ran
        // earlier in this JVM.
        OnboardingManager.getInstance().listener = null;
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        try {
            activity.onDismiss(null);
            App.idle(300);
            assertFalse(activity.isFinishing());
            // Until the free choice is made, the seen flag must be absent, not merely false.
            assertFalse(activity.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).contains("seen_with_gdpr"));
            OnboardingManager.getInstance().skipFreeTrial = true;
            activity.onDismiss(null);
            App.idle(300);
            assertTrue(activity.isFinishing());
            assertTrue(activity.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).getBoolean("seen_with_gdpr", false));
        } finally {
            OnboardingManager.getInstance().skipFreeTrial = false;
        }
    }
}
