/*
 * Drives the onboarding activity through its permission steps under Robolectric, with the remote
 * "welcome_privacy_first" value forced to "false". After each allow tap it checks which fragment
 * fills the container and which runtime permissions were last requested. The value is written by
 * reflection into the private fetched map of the RemoteConfig singleton. It is removed in a
 * finally block, so later tests that share the singleton see no override.
 */
package app.onboarding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.melvovio.isubway.onboarding.OnboardingActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import config.RemoteConfig;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingLocationFragmentTest {

    /**
     * Returns whatever fragment sits in the container now, so each assertion sees the step the
     * activity swapped in after the last tap.
     */
    private static Fragment step(OnboardingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks allow, then idles the looper for 500 ms so the permission request or fragment
     * transaction it starts has run before the caller asserts.
     */
    private static void tapAllow(OnboardingActivity activity) {
        activity.findViewById(R.id.allow_button).performClick();
        App.idle(500);
    }

    /** With the privacy step not first, onboarding asks for location, a later tap moves on to notifications, whose answer leads to privacy. */
    @Test
    public void locationThenNotificationThenPrivacy() throws Exception {
        Field field = RemoteConfig.class.getDeclaredField("fetched");
        field.setAccessible(true);
        // The map holds strings, so the flag is stored as the text "false" rather than a boolean.
        Map<String, String> remote = (Map<String, String>) field.get(RemoteConfig.getInstance());
        remote.put("welcome_privacy_first", "false");
        try {
            OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
            assertTrue(step(activity) instanceof OnboardingLocationFragment);
            tapAllow(activity);
            assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            // The first tap on the location step only requests permissions; the notification step
            // appears only after this second tap.
            tapAllow(activity);
            assertTrue(step(activity) instanceof OnboardingNotificationFragment);
            tapAllow(activity);
            assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                    Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            assertTrue(step(activity) instanceof OnboardingPrivacyFragment);
        } finally {
            remote.remove("welcome_privacy_first");
        }
    }
}
