package app.mapupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melvovio.isubway.app.HomeActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.map.bridge.MapBundleTask;
import app.map.bridge.RecyclerItemAnimator;
import app.map.bridge.RowItem;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class MapUpdateCheckerTest {

    /** An update check finds the server's newer bundle, saves it in the city's bundle folder, marks its version available and tells the home screen. */
    @Test
    public void newerBundleIsDownloadedAndMarkedAvailable() throws Exception {
        HomeActivity home = startWithoutStartupCheck();
        SharedPreferences prefs = home.getSharedPreferences(RowItem.PREFS, 0);
        File bundle = new File(RowItem.getMapDir(home, "metro"), "metro-v1.0.zip");
        bundle.delete();
        RowItem.saveMapSelection(home, "metro", "metro-v0.9.zip");

        new MapUpdateChecker(home).requestUpdate(home, home.mainViewModel);
        waitFor(() -> Boolean.TRUE.equals(home.mainViewModel.getUpdateAvailable().getValue()));
        assertEquals(Boolean.TRUE, home.mainViewModel.getUpdateAvailable().getValue());
        assertEquals("1.0", prefs.getString("available_version", null));
        assertTrue(bundle.length() > 0);
    }

    /** A bundle the server does not have ends the update as failed, with nothing marked available. */
    @Test
    public void failedDownloadClearsUpdating() throws Exception {
        HomeActivity home = startWithoutStartupCheck();
        MapUpdateChecker checker = new MapUpdateChecker(home);
        checker.sharedViewModel = home.mainViewModel;
        home.mainViewModel.getMapUpdating().setValue(true);

        new MapBundleTask(new RecyclerItemAnimator(checker, "9.9"), "https://localhost:8089/maps/metro-v9.9.zip", 0).run();
        waitFor(() -> Boolean.FALSE.equals(home.mainViewModel.getMapUpdating().getValue()));
        assertFalse(home.mainViewModel.getMapUpdating().getValue());
        assertNull(home.getSharedPreferences(RowItem.PREFS, 0).getString("available_version", null));
    }

    /** Starts the app with an update check just made, so only the test's own check runs; waits for the map. */
    private static HomeActivity startWithoutStartupCheck() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("UPDATE_PREFS", 0).edit().putLong("UPDATE_TIME", System.currentTimeMillis()).commit();
        HomeActivity home = App.startHome().get();
        waitFor(() -> home.routeViewModel.getRouteData().getValue() != null);
        return home;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
