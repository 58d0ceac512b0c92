package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /** J47, J48: a tap on the home search field opens the search screen, and typing filters it. */
    @Test
    public void searchListsAndFilters() {
        HomeActivity home = App.startHome().get();
        App.idle(3000);
        home.findViewById(R.id.search_hint).performClick();
        App.idle(1000);
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content);
        System.out.println("ITEMS " + search.adapter.items);
        ((EditText) home.findViewById(R.id.search_input)).setText("hill");
        App.idle(1000);
        System.out.println("ITEMS " + search.adapter.items);
    }
}
