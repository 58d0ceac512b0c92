/*
 * Tests how recents are capped and stored, and that a swipe in the shortcut search removes a
 * recent. A background writer stores recents as JSON, so awaitSaved polls the prefs until the
 * flattened id list matches. The search is opened through the home navigator with the SHORTCUT
 * search type. Its list is then laid out by hand so that the holder to be swiped exists.
 */
package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import place.Place;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SwipeToDeleteCallbackTest {

    /** The stored recent ids, comma separated. */
    private static String saved(Context context) {
        String json = context.getSharedPreferences("recents", Context.MODE_PRIVATE).getString("list_json_v1", "[]");
        // Reduces each {"id":"MKT","type":"cluster"} entry to its id and strips the brackets, so a
        // stored list of MKT then WPK reads "MKT,WPK" and an empty list reads "".
        return json.replaceAll("\\{\"id\":\"(\\w+)\",\"type\":\"\\w+\"\\}", "$1").replaceAll("[\\[\\]]", "");
    }

    /** Waits for the recents writer thread to store the expected list. */
    private static void awaitSaved(Context context, String ids) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all, without idling the looper, because the
        // write happens on another thread.
        for (int i = 0; i < 100 && !saved(context).equals(ids); i++) {
            Thread.sleep(50);
        }
        assertEquals(ids, saved(context));
    }

    /** Recents keep the newest five, first; a swipe on a recent row removes it from storage. */
    @Test
    public void recentsKeepFiveAndASwipeRemovesOne() throws InterruptedException {
        HomeActivity home = App.startHome().get();
        for (String id : new String[] {"NOR", "MKT", "CEN", "RIV", "SOU", "WPK", "MKT"}) {
            home.mainViewModel.addRecent(home, home.routeViewModel.getRouteData().getValue(), id, "cluster");
        }
        // Seven adds with MKT twice: the repeat moves MKT to the front instead of adding a copy,
        // and only the newest five are kept, so NOR drops off and the list runs newest first.
        awaitSaved(home, "MKT,WPK,SOU,RIV,CEN");

        Bundle arguments = new Bundle();
        arguments.putSerializable("ARG_searchType", ShortcutType.SHORTCUT);
        home.navigator.showShortcutSearch(arguments);
        App.idle(1000);
        ShortcutSearchFragment search = (ShortcutSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        search.resultList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        search.resultList.layout(0, 0, 320, 1000);
        assertEquals("Market Square", ((Place) search.resultAdapter.items.get(1)).getName());
        // Position 7 must not be clearable.
        assertFalse(search.resultAdapter.isClearableAt(7));

        // Calls onSwiped directly with the holder at position 1 and a right swipe, with no touch
        // gesture; storage then drops MKT, and Westpark, the WPK recent, moves up to position 1.
        new SwipeToDeleteCallback(search).onSwiped(search.resultList.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        App.idle(100);
        awaitSaved(home, "WPK,SOU,RIV,CEN");
        assertEquals("Westpark", ((Place) search.resultAdapter.items.get(1)).getName());
    }
}
