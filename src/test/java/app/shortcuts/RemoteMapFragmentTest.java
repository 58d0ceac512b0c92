package app.shortcuts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class RemoteMapFragmentTest {

    @Test
    public void pdf() throws Exception {
        HomeActivity home = App.startHome().get();
        App.idle(3000);
        home.findViewById(R.id.left_button).performClick();
        App.idle(1000);
        ShortcutsFragment shortcuts = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.left_container);
        RecyclerView maps = shortcuts.getView().findViewById(R.id.shortcuts_maps_recycler_view);
        System.out.println("VIS " + shortcuts.remoteMapsLayout.getVisibility());
        maps.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        maps.layout(0, 0, 320, 200);
        maps.findViewHolderForAdapterPosition(0).itemView.performClick();
        System.out.println("CLICK1 " + ((RemoteMap) shortcuts.remoteMapsAdapter.items.get(0)).downloading);
        for (int i = 0; i < 20; i++) { Thread.sleep(200); App.idle(100); }
        System.out.println("FRAG " + home.getSupportFragmentManager().getFragments());
        System.out.println("CACHE " + java.util.Arrays.toString(home.getCacheDir().list()));
    }
}
