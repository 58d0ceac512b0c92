/*
 * Tests of ShortcutsUpgradeManager, which turns the legacy favourites.json into shortcuts and
 * prunes cached remote maps at start-up. Each test nulls the singleton, writes favourites.json
 * into app files and then starts the home screen, which runs the upgrade. The first test checks
 * the file is consumed and that the "map_array" set keeps only the current map, with the stale PDF
 * removed from the cache. The second test opens the Shortcuts drawer and reads the converted
 * names.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.shortcuts.ShortcutsFragment;
import common.ShortcutsUpgradeManager;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class FavouritesUpgradeTest {

    /** Once POIs load, the old favourites file is consumed and cached maps the remote list no longer names are dropped. */
    @Test
    public void upgradeConsumesOldFavouritesAndDropsStaleMaps() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes a fresh manager read the file written below.
        ShortcutsUpgradeManager.instance = null;
        // Legacy format: a "favourite_list" array of entries with "from" and optional "to", each
        // holding an "id" and a "type".
        try (FileOutputStream out = context.openFileOutput("favourites.json", Context.MODE_PRIVATE)) {
            out.write("{\"favourite_list\":[{\"from\":{\"id\":\"7\",\"type\":\"station\"}}]}".getBytes());
        }
        // Both URLs are stored in "map_array", and their last path segments exist as cache files.
        // After start only `current` is left, and only its file survives.
        String current = "https://localhost:8089/maps/metro.pdf";
        String stale = "https://localhost:8089/maps/old.pdf";
        assertTrue(new File(context.getCacheDir(), "metro.pdf").createNewFile());
        assertTrue(new File(context.getCacheDir(), "old.pdf").createNewFile());
        context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE).edit()
                .putStringSet("map_array", new HashSet<>(Set.of(current, stale))).commit();

        // The assertions follow straight after startHome, with no extra idling.
        App.startHome();
        assertFalse(context.getFileStreamPath("favourites.json").exists());
        assertEquals(Collections.singleton(current),
                context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE).getStringSet("map_array", null));
        assertFalse(new File(context.getCacheDir(), "old.pdf").exists());
        assertTrue(new File(context.getCacheDir(), "metro.pdf").exists());
    }
    /** An old favourite from a station to a POI, by their numeric ids, becomes two shortcuts in the Shortcuts drawer. */
    @Test
    public void oldFavouriteBecomesShortcuts() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutsUpgradeManager.instance = null;
        try (FileOutputStream out = context.openFileOutput("favourites.json", Context.MODE_PRIVATE)) {
            // One favourite from station 103 to POI 502; it should become two shortcut rows.
            out.write("{\"favourite_list\":[{\"from\":{\"id\":\"103\",\"type\":\"station\"},\"to\":{\"id\":\"502\",\"type\":\"POI\"}}]}".getBytes());
        }
        HomeActivity home = App.startHome().get();
        home.leftButton.performClick();
        // 60 steps of 16 ms (960 ms) with computeScroll let the drawer finish opening, as
        // Robolectric draws no frames.
        for (int i = 0; i < 60; i++) {
            App.idle(16);
            home.drawerLayout.computeScroll();
        }
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(0, home.navigator.leftNavigationView.getLeft());
        RecyclerView list = ((ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container)).shortcutsRecycler;
        Set<String> names = new HashSet<>();
        // Rows at adapter positions 1 and 2 are read. They are collected into a set, so their
        // order does not matter.
        for (int i = 1; i <= 2; i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.shortcuts_item_text)).getText().toString());
        }
        assertEquals(Set.of("Central", "Aquarium"), names);
    }
}
