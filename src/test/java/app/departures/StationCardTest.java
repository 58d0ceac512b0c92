package app.departures;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.navigation.ClusterState;
import app.transit.model.Place;
import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class StationCardTest {

    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out; log.Logger2.enabled = true;
        HomeActivity home = App.startHome().get();
        App.idle(3000);
        ClusterState selection = home.routeViewModel.copySelection();
        selection.from = new Place("CEN");
        home.routeViewModel.getSelection().setValue(selection);
        for (int i = 0; i < 20; i++) {
            App.idle(500);
            Thread.sleep(200);
        }
        System.out.println("PROBE active=" + home.mainViewModel.activeFragment().getValue() + " state=" + home.stationSheetBehavior.getState());
        StationFragment f = (StationFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_content);
        System.out.println("PROBE name=" + f.stationNameView.getText() + " groups=" + f.departuresAdapter.groups.size() + " board=" + f.stationInfoViewModel.getStationLiveData().getValue());
    }
}
