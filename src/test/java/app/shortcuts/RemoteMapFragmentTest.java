/*
 * Tests the official maps section of the shortcuts drawer under Robolectric. The section lists a
 * remote map; tapping it downloads the map's PDF from the local test server and swaps in the map
 * viewer. When a download fails, an alert is shown. The download reports from another thread, so
 * the tests poll with await, which alternates sleeping with idling the main looper.
 */
package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class RemoteMapFragmentTest {

    /**
     * The URL of the Metro card's PDF, which the offline cache must report as downloaded; the file
     * itself lands in the cache dir as metro.pdf.
     */
    private static final String PDF_URL = "https://localhost:8089/maps/metro.pdf";

    /** Idles the main looper until the download thread has reported. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds of a 50 ms sleep, which gives the worker thread time, and a 50 ms
        // looper idle, which runs what it posted; the wait is capped near 5 s before the final
        // assert fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            App.idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The official maps list shows the remote map; a tap downloads its PDF and opens the map viewer. */
    @Test
    public void mapCardDownloadsAndOpensThePdf() throws InterruptedException {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.left_button).performClick();
        App.idle(1000);
        ShortcutsFragment shortcuts = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        assertEquals(View.VISIBLE, shortcuts.remoteMapsLayout.getVisibility());
        RecyclerView maps = shortcuts.getView().findViewById(R.id.shortcuts_maps_recycler_view);
        // Lays the list out at 320 by 200 px so that position 0 is bound and its card can be read.
        maps.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        maps.layout(0, 0, 320, 200);
        View card = maps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Metro", ((TextView) card.findViewById(R.id.remote_map_item_content_text)).getText().toString());

        card.performClick();
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.left_container) instanceof RemoteMapFragment);
        Fragment viewer = home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        assertEquals("Metro", ((TextView) viewer.getView().findViewById(R.id.remote_map_title_textview)).getText().toString());
        // The PDF must be written to the cache dir with a nonzero length and also be recorded in
        // OfflineMapCache under its URL.
        assertTrue(new File(home.getCacheDir(), "metro.pdf").length() > 0);
        assertTrue(OfflineMapCache.isDownloaded(home, PDF_URL));
    }

    /** A map the server does not have ends in the failure alert. */
    @Test
    public void failedDownloadAlerts() throws InterruptedException {
        HomeActivity home = App.startHome().get();
        // Calls the static opener with a path the local server has no file for, so the download
        // fails and the alert's message must equal the remote_map_failed_text string.
        ShortcutsFragment.openMapFragment("Old", "https://localhost:8089/maps/old.pdf", "old", false);
        App.idle(500);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert.findViewById(android.R.id.message));
        assertEquals(home.getString(R.string.remote_map_failed_text), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
