/*
 * Robolectric tests of the migration popup, driven through the shared MigrationManager that
 * DispatchHelper.getDefaultInstance() returns. Each test starts the home screen with App.startHome
 * and sets the manager's public phase or cachedPlanTier fields directly. It then checks the popup
 * fragment registered under MigrationDialogFragment.TAG, its texts and the "Migration" shared
 * preferences. The manager outlives a single test, so the after-hook puts back phase 0 and tier 1
 * before the next test reads them.
 */
package app.ui.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.FirebaseApp;
import com.melvovio.isubway.app.HomeActivity;

import java.lang.reflect.Field;

import app.comms.FirebaseInfoProvider;

import consentmanager.DispatchHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {

    @After
    public void remotePhase() {
        // The tests write these two fields on the shared instance, so they are reset here. The
        // next test then starts from phase 0 and tier 1, which the first assertions of
        // phaseDecidesTheMigrationPopup expect (status 1, "free").
        DispatchHelper.getDefaultInstance().phase = MigrationPhase.PHASE_0;
        DispatchHelper.getDefaultInstance().cachedPlanTier = 1;
    }

    /** Remote phase 0 shows no popup; a debug phase overrides it and is saved; the popup opens non-cancelable and is remembered; one skipped while paused is still due. */
    @Test
    public void phaseDecidesTheMigrationPopup() throws Exception {
        // The provider keeps the first test's application, whose prefs this test's app doesn't share.
        Field provider = FirebaseInfoProvider.class.getDeclaredField("instance");
        // The static instance is cleared by reflection so that init below builds a new provider
        // tied to this test's application, not to an earlier one.
        provider.setAccessible(true);
        provider.set(null, null);
        // Registered Firebase apps are dropped as well before the provider is initialised again.
        FirebaseApp.clearInstancesForTest();
        FirebaseInfoProvider.init(RuntimeEnvironment.getApplication());
        // The controller is kept, not just the activity, so the test can pause and resume the
        // screen around showUpsell.
        ActivityController<HomeActivity> controller = App.startHome();
        HomeActivity home = controller.get();
        MigrationManager manager = DispatchHelper.getDefaultInstance();
        // Baseline: at the remote phase 0 the popup is not due.
        assertEquals(MigrationPhase.PHASE_0, manager.getPhase());
        assertFalse(manager.shouldShowPopup(home));
        assertEquals(1, manager.getStatus());
        assertEquals("free", manager.getStatusName());

        // Setting the field alone does not persist anything; applyPhase is what writes it out, as
        // the next assertion checks.
        manager.phase = MigrationPhase.PHASE_1;
        manager.applyPhase(home);
        // PHASE_1 is stored as 1 under the "debug" key of the "Migration" preferences.
        assertEquals(1, home.getSharedPreferences("Migration", 0).getInt("debug", 0));
        // The manager reached through ActivityCallback.INSTANCE.invoke() reports the same phase.
        assertEquals(MigrationPhase.PHASE_1, ActivityCallback.INSTANCE.invoke().getPhase());
        assertTrue(manager.shouldShowPopup(home));

        // While paused, showUpsell must not show or record a popup, so it stays due after the
        // call.
        controller.pause();
        manager.showUpsell(home, 0, 0, "sidemenu");
        // App.idle(100) lets any posted work from showUpsell run before the checks.
        App.idle(100);
        assertNull(MigrationManager.getLastPopupName(home));
        assertTrue(manager.shouldShowPopup(home));
        controller.resume();

        // After resume the same call does show the popup; it is then recorded under the status
        // name "free" and is no longer due.
        manager.showUpsell(home, 0, 0, "sidemenu");
        App.idle(100);
        DialogFragment popup = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(MigrationDialogFragment.TAG);
        assertNotNull(popup);
        // The dialog cannot be dismissed by back or outside taps; the remind-later button checked
        // next is the way out.
        assertFalse(popup.isCancelable());
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.migration_remind_later).getVisibility());
        assertEquals("free", MigrationManager.getLastPopupName(home));
        assertFalse(manager.shouldShowPopup(home));
    }

    /** The popup from the deep link tells an unpaid user the free texts; a lifetime status gets its own. */
    @Test
    public void popupTextsFollowThePlan() {
        // The deep link opens the popup by itself; the 1000 ms idle covers start-up before the
        // fragment is looked up.
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/migration"))).get();
        App.idle(1000);
        DialogFragment popup = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(MigrationDialogFragment.TAG);
        View view = popup.getView();
        assertEquals("Metro Map is moving to a new app", ((TextView) view.findViewById(R.id.migration_header_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.migration_free_disclaimer).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.migration_subscriber_info_box).getVisibility());
        // The first popup is dismissed and idled away so the lookup below finds the popup from the
        // second showUpsell.
        popup.dismiss();
        App.idle(100);
        // With tier 2 the popup switches to the lifetime texts and shows the subscriber info box.
        DispatchHelper.getDefaultInstance().cachedPlanTier = 2;
        DispatchHelper.getDefaultInstance().showUpsell(home, 0, 0, "sidemenu");
        App.idle(100);
        view = home.getSupportFragmentManager().findFragmentByTag(MigrationDialogFragment.TAG).getView();
        assertTrue(((TextView) view.findViewById(R.id.migration_header_text)).getText().toString().startsWith("Your lifetime purchase comes with you"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.migration_subscriber_info_box).getVisibility());
    }

    /** Without the global app installed, its store page opens. */
    @Test
    public void openGlobalAppFallsBackToTheStore() {
        HomeActivity home = App.startHome().get();
        // No app with the global package is installed under Robolectric, so the started intent is
        // the store page.
        MigrationManager.openGlobalApp(home);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        // The data string is passed as the failure message, so a mismatch shows the URI that was
        // actually started.
        assertTrue(started.getDataString(), started.getDataString().contains("com.melvovio.global"));
    }
}
