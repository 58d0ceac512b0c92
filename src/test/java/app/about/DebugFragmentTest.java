/*
 * Exercises the hidden debug panel reached from the About drawer, finding its rows by their
 * visible text in contentLayout rather than by id. openDebug reaches the panel, tap clicks a
 * labelled button under a section heading, and shows checks for one exact text line. The tests
 * read each effect from shared preferences, static fields, files, notifications or started
 * intents. Tests that change process-wide statics, such as CommsHelper or DispatchHelper fields,
 * put them back in finally blocks so that later tests start from known values.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.onboarding.OnboardingActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import ads.interstitial.AdDebugLog;
import ads.interstitial.CampaignManager;
import app.comms.CommsHelper;
import app.logging.LogFragment;
import app.ui.migration.MigrationPhase;
import consentmanager.DispatchHelper;
import subscription.BillingManager;
import testing.App;
import tooltips.TooltipManager;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {

    /** Starts the app, opens About and long-presses its city image, the hidden way into the panel. */
    private static DebugFragment openDebug() {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.right_button).performClick();
        App.idle(500);
        home.findViewById(R.id.about_city_image).performLongClick();
        App.idle(1000);
        // The cast throws ClassCastException if the long press did not replace About with the
        // panel.
        return (DebugFragment) home.getSupportFragmentManager().findFragmentById(R.id.right_container);
    }

    /** Taps the first button with this label below the line that starts with section. */
    private static void tap(DebugFragment panel, String section, String label) {
        // inSection stays true once set, so a button matches anywhere after the first line
        // starting with section, later sections included. A Button is a TextView, so button labels
        // take part in that check too. For example, tap(panel, "Ads", "Show") clicks the first
        // "Show" found after the Ads heading.
        boolean inSection = false;
        for (int i = 0; i < panel.contentLayout.getChildCount(); i++) {
            View child = panel.contentLayout.getChildAt(i);
            String text = child instanceof TextView ? ((TextView) child).getText().toString() : "";
            inSection |= text.startsWith(section);
            if (inSection && child instanceof Button && text.equals(label)) {
                child.performClick();
                App.idle(300);
                return;
            }
        }
        // A label that is renamed or never shown fails here with the section named in the message.
        throw new AssertionError("no button " + label + " under " + section);
    }

    /**
     * Needs an exact whole-text match on any TextView child, buttons included; a line carrying
     * extra text does not count.
     */
    private static boolean shows(DebugFragment panel, String line) {
        for (int i = 0; i < panel.contentLayout.getChildCount(); i++) {
            View child = panel.contentLayout.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(line)) {
                return true;
            }
        }
        return false;
    }

    /** Idles the main looper and draws the window every 16 ms, as frames on a device (drawers slide when drawn). */
    private static void frames(HomeActivity home, long millis) {
        // Same 16 ms stepping as in the About tests: 1000 ms gives 63 draws and 4000 ms gives 250.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            App.idle(16);
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /** "View Ad Logs" opens the ad log viewer over the panel in its open drawer, with the day's lines; its share action offers the file. */
    @Test
    public void viewAdLogsShowsTheDaysLines() {
        DebugFragment panel = openDebug();
        HomeActivity home = (HomeActivity) panel.requireActivity();
        // The Ads rows are used only after its Show is tapped. The next tap turns ad logging on
        // before mark writes the line checked below.
        tap(panel, "Ads", "Show");
        tap(panel, "Ads", "Ad Logs - Tap to Enable");
        AdDebugLog.mark("interstitial shown");
        tap(panel, "Ads", "View Ad Logs");
        frames(home, 1000);
        assertTrue(home.drawerLayout.isDrawerOpen(home.navigator.rightNavigationView));
        LogFragment viewer = (LogFragment) home.getSupportFragmentManager().findFragmentById(R.id.right_container);
        // The viewer's first child is taken as a column whose first child is the share action and
        // whose last child is the log text, so the test depends on that child order.
        ViewGroup column = (ViewGroup) ((ViewGroup) viewer.requireView()).getChildAt(0);
        TextView lines = (TextView) column.getChildAt(column.getChildCount() - 1);
        // Each log line carries a bracketed prefix and ends in a newline, hence the suffix check.
        assertTrue(lines.getText().toString().endsWith("] interstitial shown\n"));
        Rect seen = new Rect();
        assertTrue(lines.getGlobalVisibleRect(seen) && seen.right <= home.getWindow().getDecorView().getWidth());
        column.getChildAt(0).performClick();
        // Tapping the share action must start a chooser.
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(home).getNextStartedActivity().getAction());
    }

    /** With "Blended Ads Debug Mode" on, "Show Interstitial" lights the debug label on the home screen, in the trigger's colour; it goes after 4 s. */
    @Test
    public void blendedDebugModeShowsTheLabel() {
        // Both singletons are cleared so that no state from an earlier test in the process carries
        // into this run.
        BlendedAdManager.instance = null;
        CampaignManager.instance = null;
        DebugFragment panel = openDebug();
        HomeActivity home = (HomeActivity) panel.requireActivity();
        TextView label = home.findViewById(R.id.blended_ads_debug);
        assertEquals(View.GONE, label.getVisibility());
        tap(panel, "Ads", "Show");
        tap(panel, "Ads", "Blended Ads Debug Mode");
        tap(panel, "Ads", "Show Interstitial");
        // Back closes the drawer so the label on the home screen can be seen; frames then let the
        // drawer slide away.
        home.onBackPressed();
        frames(home, 1000);
        Rect seen = new Rect();
        // The label must be on screen and exactly as wide as the window.
        assertTrue(label.getGlobalVisibleRect(seen) && seen.width() == home.getWindow().getDecorView().getWidth());
        assertTrue(((ColorDrawable) label.getBackground()).getAlpha() > 0); // the last trigger's colour
        // After 4000 ms more of frames, the label must be gone.
        frames(home, 4000);
        assertEquals(View.GONE, label.getVisibility());
    }

    /** A long press on the About city image opens the debug panel; a section opens on "Show" (device info names the running OS); back closes it. */
    @Test
    public void debugPanelShowsSections() {
        DebugFragment panel = openDebug();
        // The version line shows by default, while Device Info lines appear only after that
        // section's Show is tapped.
        assertTrue(shows(panel, "Version: 1.0"));
        assertFalse(shows(panel, "manufacturer: robolectric"));
        tap(panel, "Device Info", "Show");
        assertTrue(shows(panel, "manufacturer: robolectric"));
        assertTrue(shows(panel, "name: VANILLA_ICE_CREAM")); // the code name of the running SDK (35)
        HomeActivity home = (HomeActivity) panel.requireActivity();
        // The panel's own back button must return the right container to About.
        panel.requireView().findViewById(R.id.debug_back_button).performClick();
        App.idle(1000);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_container) instanceof AboutFragment);
    }

    /** "Reset Map" removes the downloaded map bundles. */
    @Test
    public void resetMapRemovesDownloadedBundles() throws Exception {
        DebugFragment panel = openDebug();
        // The bundle sits in a "metro" folder under the app's private "ota" directory.
        // createNewFile returning true proves the file did not exist beforehand, so its absence
        // afterwards is due to Reset Map.
        File bundle = new File(new File(panel.requireContext().getDir("ota", Context.MODE_PRIVATE), "metro"), "metro-v2.0.zip");
        bundle.getParentFile().mkdirs();
        assertTrue(bundle.createNewFile());
        tap(panel, "OTA", "Reset Map");
        assertFalse(bundle.exists());
    }

    /** The server section switches to staging across sessions, back to production, and toggles the debug suffix. */
    @Test
    public void serverSwitchesAndDebugSuffix() {
        DebugFragment panel = openDebug();
        // Saved so that finally can restore it, and clear urlSuffix, whichever assert fails.
        int serverMode = CommsHelper.serverMode;
        try {
            tap(panel, "Server Endpoint", "Show");
            assertTrue(shows(panel, "current environment: production"));
            tap(panel, "Server Endpoint", "Switch to STG (across sessions)");
            assertTrue(shows(panel, "current environment: staging"));
            // Switching to staging across sessions stores "2" under server_mode. After the reset
            // and the switch back, the stored value is an empty string rather than a removed key,
            // since getString with a null default returns "".
            assertEquals("2", panel.requireContext().getSharedPreferences("longbow", 0).getString("server_mode", null));
            tap(panel, "Server Endpoint", "Reset saved stg state");
            tap(panel, "Server Endpoint", "Switch to PRD (this session)");
            assertTrue(shows(panel, "current environment: production"));
            assertEquals("", panel.requireContext().getSharedPreferences("longbow", 0).getString("server_mode", null));
            tap(panel, "Debug", "Toggle Debug Request");
            // The debug toggle makes built URLs end in "&debug=t"; a second tap removes the suffix
            // again.
            assertTrue(CommsHelper.buildUrl(panel.requireContext(), "ping").endsWith("&debug=t"));
            tap(panel, "Debug", "Toggle Debug Request");
            assertFalse(CommsHelper.buildUrl(panel.requireContext(), "ping").contains("debug"));
        } finally {
            CommsHelper.urlSuffix = "";
            CommsHelper.serverMode = serverMode;
        }
    }

    /** The migration section sets and clears the phase and the user type; a consume button buys nothing. */
    @Test
    public void migrationPhaseAndPurchases() {
        DebugFragment panel = openDebug();
        try {
            tap(panel, "Set Phase", "Phase 2 (Annual)");
            assertTrue(shows(panel, "Current Phase: PHASE_2"));
            // Phase 2 is stored as int 2 under "debug" in the Migration preferences; the -1
            // default would show the key missing.
            assertEquals(2, panel.requireContext().getSharedPreferences("Migration", 0).getInt("debug", -1));
            tap(panel, "Set Migration User Type", "Debug Lifetime");
            assertTrue(shows(panel, "Current Migration Type: LIFETIME"));
            tap(panel, "In App Products", "Show");
            tap(panel, "In App Products", "Consume Remove Ads (Non Reversible)");
            // Consuming an item that was never bought leaves it unpurchased, and the panel line
            // reports false.
            assertFalse(BillingManager.getInstance().isPurchased("remove_ads"));
            assertTrue(shows(panel, "remove ads purchased: false"));
        } finally {
            // Puts the shared dispatch state back to phase 0 and plan tier 1 for later tests.
            DispatchHelper.getDefaultInstance().phase = MigrationPhase.PHASE_0;
            DispatchHelper.getDefaultInstance().cachedPlanTier = 1;
        }
    }

    /** Ads, remote-config, tooltip and onboarding toggles; "Remove Ads" does not remove ads without a purchase. */
    @Test
    public void debugToggles() {
        DebugFragment panel = openDebug();
        // Opting in is needed for the user-property log line checked below to be written.
        AnalyticsManager.getInstance().optUserIn(panel.requireContext());
        tap(panel, "Ads", "Show");
        tap(panel, "Ads", "Remove Ads");
        // With no purchase held, Remove Ads leaves isAdsRemoved false.
        assertFalse(AdManager.isAdsRemoved());
        tap(panel, "Remote Config", "Show");
        tap(panel, "Remote Config", "Turn Feature Test On");
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.equals("user property feature_test = true")));
        TooltipManager.getInstance().prefs = null; // left by an earlier test's app
        // commit writes synchronously, so the panel reads 3 when the Tooltips section opens.
        panel.requireContext().getSharedPreferences("tooltipPrefs", 0).edit().putInt("map_tapped_count", 3).commit();
        tap(panel, "Tooltips", "Show");
        assertTrue(shows(panel, "[map_tapped_count]: 3"));
        tap(panel, "Tooltips", "Reset Tooltips");
        assertFalse(shows(panel, "[map_tapped_count]: 3"));
        // Forced onboarding must remove seen_with_gdpr and start OnboardingActivity.
        panel.requireContext().getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr", true).commit();
        tap(panel, "Onboarding", "Show Forced Onboarding");
        assertFalse(panel.requireContext().getSharedPreferences("OnboardingPrefs", 0).contains("seen_with_gdpr"));
        assertEquals(OnboardingActivity.class.getName(),
                Shadows.shadowOf(panel.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
