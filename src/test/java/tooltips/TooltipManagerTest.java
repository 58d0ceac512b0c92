package tooltips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.dispatch.TaskRunnable;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class TooltipManagerTest {

    /** The post-splash tooltip step shows the map-tap tooltip on the home screen once and counts it; a second step before five map views shows none. */
    @Test
    public void mapTapTooltipShownOnFirstView() {
        TooltipManager.instance = null;
        HomeActivity home = App.startHome().get();
        new TaskRunnable(home, 24).run();
        App.idle(1000);
        SharedPreferences prefs = home.getSharedPreferences("tooltipPrefs", 0);
        assertEquals(1, prefs.getInt("tooltip_count_MapTap", 0));
        new TaskRunnable(home, 24).run();
        assertEquals(1, prefs.getInt("tooltip_count_MapTap", 0));
    }

    /** The map-tap tooltip stops after a map tap, and its second show waits for five map views; the destination tooltip stops once two stations were chosen. */
    @Test
    public void tooltipRules() {
        TooltipManager manager = new TooltipManager();
        manager.initPrefs(org.robolectric.RuntimeEnvironment.getApplication());
        assertTrue(manager.canShowMapTapTooltip());
        manager.prefs.edit().putInt("tooltip_count_MapTap", 1).putInt("map_viewed_count", 4).commit();
        assertFalse(manager.canShowMapTapTooltip());
        manager.prefs.edit().putInt("map_viewed_count", 5).commit();
        assertTrue(manager.canShowMapTapTooltip());
        manager.prefs.edit().putInt("map_tapped_count", 1).commit();
        assertFalse(manager.canShowMapTapTooltip());
        assertTrue(manager.shouldShowDestinationTooltip());
        manager.prefs.edit().putBoolean("two_stations_selected", true).commit();
        assertFalse(manager.shouldShowDestinationTooltip());
    }
}
