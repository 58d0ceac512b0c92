package app.shortcuts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.ClusterState;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsFragmentTest {

    @Test
    public void homeShortcut() {
        HomeActivity home = App.startHome().get();
        App.idle(3000);
        home.findViewById(R.id.left_button).performClick();
        App.idle(1000);
        ShortcutsFragment shortcuts = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        System.out.println("FRAG " + home.getSupportFragmentManager().getFragments());
        System.out.println("ROWS " + shortcuts.shortcutsAdapter.items + " maps " + shortcuts.remoteMapsAdapter.items.size());
        RecyclerView list = shortcuts.shortcutsRecycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shortcuts_item_home_layout).performClick();
        App.idle(1000);
        System.out.println("FRAG " + home.getSupportFragmentManager().getFragments());
        ShortcutSearchFragment search = (ShortcutSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        search.searchText.setText("hill");
        App.idle(1000);
        System.out.println("RES " + search.resultAdapter.items);
        search.resultList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        search.resultList.layout(0, 0, 320, 470);
        search.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        App.idle(1000);
        System.out.println("HOME " + shortcuts.repository.getHomeShortcut(home).getValue());
        System.out.println("FRAG " + home.getSupportFragmentManager().getFragments());
        shortcuts = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        list = shortcuts.shortcutsRecycler;
        System.out.println("ROWS " + shortcuts.shortcutsAdapter.items);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shortcuts_item_home_layout).performClick();
        App.idle(1000);
        ClusterState s = (ClusterState) home.routeViewModel.getSelection().getValue();
        System.out.println("TO " + (s == null ? null : s.to == null ? null : s.to.id));
    }
}
