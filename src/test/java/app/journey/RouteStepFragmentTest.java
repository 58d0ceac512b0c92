package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class RouteStepFragmentTest {

    /** J44, J45: a tap on the first line row of the route opens the step pages: start, change, arrive, with their text. */
    @Test
    public void lineRowOpensTheStepPages() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/WPK/to/SOU"))).get();
        App.idle(2500);
        RouteSelectionFragment card =
                (RouteSelectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.route_sheet_content);
        card.schematicList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        card.schematicList.layout(0, 0, 320, 2000);
        int lineRow = 0;
        while (card.schematicAdapter.getItemViewType(lineRow) != 4) {
            lineRow++;
        }
        card.schematicList.findViewHolderForAdapterPosition(lineRow).itemView.performClick();
        App.idle(1500);

        Fragment steps = home.getSupportFragmentManager().findFragmentById(R.id.step_through_sheet_content);
        assertTrue(steps instanceof RouteStepFragment);
        RouteStepFragment stepFragment = (RouteStepFragment) steps;
        assertEquals(3, stepFragment.stepData.legs.size());
        StringBuilder texts = new StringBuilder();
        for (int page = 0; page < 3; page++) {
            stepFragment.stepPager.setCurrentItem(page, false);
            App.idle(300);
            for (Fragment f : stepFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof RouteLegFragment && ((RouteLegFragment) f).position == page) {
                    texts.append(((RouteLegFragment) f).textView.getText()).append('|');
                }
            }
        }
        assertEquals("Start at Westpark\n\nTake 2 towards Central|Change at Central\n\nTake 1 towards Southfield|"
                + "Arrive at Southfield|", texts.toString());
    }
}
