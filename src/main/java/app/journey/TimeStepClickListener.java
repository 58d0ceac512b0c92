package app.journey;

import android.view.View;

import com.melvovio.isubway.advertising.RouteLeg;

/**
 * Click handler for schematic rows. Its mode code chooses between the leg at the row's stop index
 * and the leg after it, and whether showAdvert is called with true or false. Only mode 5 passes
 * true.
 */
public final class TimeStepClickListener implements View.OnClickListener {
    public final int mode;
    public final SchematicAdapter adapter;
    public final int position;

    public TimeStepClickListener(SchematicAdapter adapter, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        SchematicAdapter x = this.adapter;

        // For a row whose stop index is 2, modes 1, 3 and 4 show leg 3 with false, mode 5 shows
        // leg 2 with true, and every other code shows leg 2 with false.
        switch (this.mode) {
            case 0:
                RouteLeg advert6 = x.journey.getLeg(x.getStopIndex(position));
                Boolean zone6 = Boolean.FALSE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert6, zone6);
                return;
            case 1:
                // Adding one selects the leg after this row's stop.
                RouteLeg advert5 = x.journey.getLeg(x.getStopIndex(position) + 1);
                Boolean zone5 = Boolean.FALSE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert5, zone5);
                return;
            case 2:
                RouteLeg advert4 = x.journey.getLeg(x.getStopIndex(position));
                Boolean zone4 = Boolean.FALSE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert4, zone4);
                return;
            case 3:
                RouteLeg advert3 = x.journey.getLeg(x.getStopIndex(position) + 1);
                Boolean zone3 = Boolean.FALSE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert3, zone3);
                return;
            case 4:
                RouteLeg advert2 = x.journey.getLeg(x.getStopIndex(position) + 1);
                Boolean zone2 = Boolean.FALSE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert2, zone2);
                return;
            case 5:
                RouteLeg advert1 = x.journey.getLeg(x.getStopIndex(position));
                // The only branch that passes true.
                Boolean zone1 = Boolean.TRUE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert1, zone1);
                return;
            case 6:
                RouteLeg advert = x.journey.getLeg(x.getStopIndex(position));
                Boolean zone = Boolean.FALSE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert, zone);
                return;
            default:
                // Unknown codes fall back to the same choice as mode 0.
                RouteLeg advert7 = x.journey.getLeg(x.getStopIndex(position));
                Boolean zone7 = Boolean.FALSE;
                ((RouteSelectionFragment) x.listener).showAdvert(advert7, zone7);
                return;
        }
    }
}
