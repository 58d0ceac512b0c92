/*
 * Click handler for a step row in the schematic adapter. It picks which leg to pass to showAdvert,
 * and whether with true or false, from the view type of the next row and from whether this row's
 * leg is the journey's last.
 */
package app.journey;

import android.view.View;

import com.melvovio.isubway.advertising.RouteLeg;

public final class StepClickListener implements View.OnClickListener {
    public final SchematicAdapter adapter;
    public final int position;
    public final RouteLeg advert;

    public StepClickListener(int position, RouteLeg advert, SchematicAdapter adapter) {
        this.adapter = adapter;
        this.position = position;
        this.advert = advert;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        int index = this.position + 1;
        SchematicAdapter adapter = this.adapter;
        // When the following row has view type 3, the leg at this row's own stop index is shown
        // with true.
        if (adapter.getItemViewType(index) == 3) {
            SchematicAdapter adapter2 = this.adapter;
            RouteLeg advert8 = adapter2.journey.getLeg(adapter2.getStopIndex(position));
            Boolean zone = Boolean.TRUE;
            ((RouteSelectionFragment) adapter2.listener).showAdvert(advert8, zone);
        } else if (this.advert == this.adapter.journey.getLeg(this.adapter.journey.getLegCount()) || this.adapter.journey.getLegCount() == 1) {
            SchematicAdapter adapter3 = this.adapter;
            RouteLeg advert7 = adapter3.journey.getLeg(adapter3.getStopIndex(position));
            Boolean zone2 = Boolean.TRUE;
            ((RouteSelectionFragment) adapter3.listener).showAdvert(advert7, zone2);
        } else {
            // Otherwise the following row's leg is shown with false; for example, at position 2,
            // when row 3 is not type 3, the leg at getStopIndex(3) is used.
            SchematicAdapter adapter4 = this.adapter;
            RouteLeg advert6 = adapter4.journey.getLeg(adapter4.getStopIndex(index));
            Boolean zone3 = Boolean.FALSE;
            ((RouteSelectionFragment) adapter4.listener).showAdvert(advert6, zone3);
        }
    }
}
