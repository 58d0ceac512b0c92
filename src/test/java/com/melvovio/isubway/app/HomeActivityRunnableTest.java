/*
 * Tests of start-up with map bundles already on the device. Each test prepares files and
 * RowItem.PREFS entries with bundle and select, starts the home screen, then uses waitFor until
 * the map label, route data or update flag is set. bundle zips the shipped assets in
 * src/main/assets/map as metro-v<version>.zip, replacing package.json or network.json. select
 * marks the "metro" city active with a given map file and returns the editor uncommitted, so
 * callers can add keys before committing. The route data and update results arrive off the main
 * thread, so waitFor keeps idling the main looper until they do.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.about.BillingListener;
import app.map.bridge.RowItem;
import config.RemoteConfig;
import subscription.BillingManager;
import testing.App;
import uk.co.mxdata.madridmetro.R;

/** Start-up with map bundles already on the device (HomeActivityRunnable step 3 and the map load after it). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityRunnableTest {

    /** A downloaded bundle waiting to be installed is installed at start and its map data is loaded. */
    @Test
    public void pendingUpdateIsInstalledAtStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Version 1.1 carries a package.json named "Updated Metro". v1.0 stays active, and
        // available_version "1.1" marks the update as pending.
        bundle(context, "1.1", "{\"city\":\"metro\",\"name\":\"Updated Metro\",\"version\":\"1.1\",\"language\":\"en\"}", null);
        select(context, "metro-v1.0.zip").putString("available_version", "1.1").commit();

        HomeActivity home = App.startHome().get();
        waitFor(() -> home.routeViewModel.getLabel().contains("Updated Metro"));
        SharedPreferences prefs = context.getSharedPreferences(RowItem.PREFS, 0);
        // Installing switches map_name to the 1.1 zip and clears the pending version.
        assertEquals("metro-v1.1.zip", prefs.getString("map_name", null));
        assertNull(prefs.getString("available_version", null));
        assertTrue(home.routeViewModel.getLabel().contains("Updated Metro"));
        waitFor(() -> home.routeViewModel.getRouteData().getValue() != null);
        assertTrue(home.routeViewModel.getRouteData().getValue().stations.length > 0);
    }

    /** A bundle whose network cannot be read is blacklisted and the bundled map is installed and loaded instead. */
    @Test
    public void brokenMapIsReverted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // package.json stays as shipped; network.json is replaced by unparsable text.
        bundle(context, "1.1", null, "{broken");
        select(context, "metro-v1.1.zip").commit();

        HomeActivity home = App.startHome().get();
        SharedPreferences prefs = context.getSharedPreferences(RowItem.PREFS, 0);
        waitFor(() -> home.routeViewModel.getRouteData().getValue() != null);
        // The failed zip is recorded under "blacklist_metro", and map_name falls back to the
        // bundled v1.0.
        assertEquals("metro-v1.1.zip", prefs.getString("blacklist_metro", null));
        assertEquals("metro-v1.0.zip", prefs.getString("map_name", null));
        assertNotNull(home.routeViewModel.getRouteData().getValue());
    }

    /** An active map older than the bundled one is reset: map and bundle folders cleared, the bundled map stored and loaded. */
    @Test
    public void olderMapIsResetToBundled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One file is left in another city's map folder and one in the "map" dir. The active map
        // is set to v0.9, below the bundled 1.0, so both folders should be cleared.
        File stale = new File(RowItem.getMapDir(context, "old"), "old-v1.zip");
        stale.createNewFile();
        File staleMap = new File(context.getDir("map", 0), "stale.txt");
        staleMap.createNewFile();
        select(context, "metro-v0.9.zip").commit();

        HomeActivity home = App.startHome().get();
        waitFor(() -> home.routeViewModel.getRouteData().getValue() != null);
        assertFalse(stale.exists());
        assertFalse(staleMap.exists());
        // After the reset the bundled zip exists again in the metro folder and is active.
        assertTrue(new File(RowItem.getMapDir(context, "metro"), "metro-v1.0.zip").exists());
        assertEquals("metro-v1.0.zip", context.getSharedPreferences(RowItem.PREFS, 0).getString("map_name", null));
    }

    /** After a fresh install the bundled map is current (not downloaded again); a 1.1 served later is found at a later start and installed at the next. */
    @Test
    public void freshInstallFindsLaterUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(RowItem.PREFS, 0);
        HomeActivity first = App.startHome().get();
        waitFor(() -> first.mainViewModel.getUpdateAvailable().getValue() != null);
        // The first start's check finds nothing newer than the bundled map and stores no
        // available_version.
        assertEquals(Boolean.FALSE, first.mainViewModel.getUpdateAvailable().getValue());
        assertNull(prefs.getString("available_version", null));

        // a day later the server holds 1.1
        File served = Files.createTempDirectory("served").toFile();
        // The served folder is a copy of the shipped assets with only package.json changed to
        // version 1.1.
        for (File file : new File("src/main/assets/map").listFiles()) {
            Files.copy(file.toPath(), new File(served, file.getName()).toPath());
        }
        Files.write(new File(served, "package.json").toPath(), "{\"city\":\"metro\",\"name\":\"Sample Metro\",\"version\":\"1.1\"}".getBytes(StandardCharsets.UTF_8));
        // The property points the later starts at the served folder; it is cleared in finally so
        // no other test sees it.
        System.setProperty("server.data", served.getPath());
        try {
            // UPDATE_PREFS is cleared so the second start runs its update check without the first
            // start's stored state.
            context.getSharedPreferences("UPDATE_PREFS", 0).edit().clear().commit();
            HomeActivity second = App.startHome().get();
            waitFor(() -> Boolean.TRUE.equals(second.mainViewModel.getUpdateAvailable().getValue()));
            // The second start only records 1.1 as available; the third start installs it.
            assertEquals("1.1", prefs.getString("available_version", null));

            HomeActivity third = App.startHome().get();
            waitFor(() -> third.routeViewModel.getRouteData().getValue() != null);
            // The right button opens the About drawer.
            third.findViewById(R.id.right_button).performClick();
            // The decor view is drawn into a 320×470 bitmap every 16 ms for 1000 ms, so layout and
            // the drawer slide run as they would on screen.
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
            for (int t = 0; t < 1000; t += 16) {
                App.idle(16);
                third.getWindow().getDecorView().draw(canvas);
            }
            // The About view is scrolled to its end so the version line is in view. Its bottom
            // must lie within the window height.
            third.findViewById(R.id.about_root_scroll).scrollTo(0, 10000);
            third.getWindow().getDecorView().draw(canvas);
            assertTrue(third.navigator.drawerLayout.isDrawerOpen(third.navigator.rightNavigationView));
            TextView version = third.findViewById(R.id.about_map_version);
            int[] at = new int[2];
            version.getLocationInWindow(at);
            assertTrue(at[1] + version.getHeight() <= third.getWindow().getDecorView().getHeight());
            assertEquals("Map version 1.1", version.getText().toString());
        } finally {
            System.clearProperty("server.data");
        }
    }

    /** Recreated, as on rotation: billing and remote config let go of the old screen's start-up listeners. */
    @Test
    public void recreatedHomeLetsGoOfTheOldScreen() throws Exception {
        ActivityController<HomeActivity> controller = App.startHome();
        HomeActivity first = controller.get();
        // recreate destroys the first activity and builds a new one, as a rotation would; the idle
        // lets start-up of the new one run.
        controller.recreate();
        App.idle(1000);
        assertTrue(first.isDestroyed());
        // No billing listener may still point at the destroyed activity.
        for (Object listener : BillingManager.getInstance().listeners) {
            assertFalse(listener instanceof BillingListener && ((BillingListener) listener).definedformethod == first);
        }
        // RemoteConfig's listener list is private, so it is read by reflection. Its
        // HomeActivityRunnable entries with actionId 1 must not belong to the old activity.
        Field field = RemoteConfig.class.getDeclaredField("listeners");
        field.setAccessible(true);
        for (Object listener : (List<?>) field.get(RemoteConfig.getInstance())) {
            assertFalse(listener instanceof HomeActivityRunnable && ((HomeActivityRunnable) listener).activity == first && ((HomeActivityRunnable) listener).actionId == 1);
        }
    }

    private static SharedPreferences.Editor select(Context context, String mapName) {
        return context.getSharedPreferences(RowItem.PREFS, 0).edit().putString("active_city", "metro").putString("map_name", mapName);
    }

    /** Stores a bundle of the shipped map with its package.json or network.json replaced. */
    private static void bundle(Context context, String version, String packageJson, String network) throws Exception {
        File[] files = new File("src/main/assets/map").listFiles();
        // The zip goes into the "metro" map folder under the same metro-v<version>.zip name that
        // select and the prefs refer to.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(RowItem.getMapDir(context, "metro"), "metro-v" + version + ".zip")))) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                // A null replacement, or a file other than the two named, keeps the shipped bytes.
                String replaced = file.getName().equals("package.json") ? packageJson : file.getName().equals("network.json") ? network : null;
                zip.write(replaced != null ? replaced.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 tries of 20 ms, about 5 s. It returns without failing when time runs out, so
        // the assertions after each call report the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
