/*
 * Click handler that passes its stored leg to the adapter's listener, cast to
 * RouteSelectionFragment, through showAdvert with the flag false.
 */
package app.journey;

import android.view.View;

import com.melvovio.isubway.advertising.RouteLeg;

public final class AdvertClickListener implements View.OnClickListener {
    public final RouteLeg advert;
    public final int mode;
    public final SchematicAdapter adapter;

    public AdvertClickListener(int mode, RouteLeg advert, SchematicAdapter adapter) {
        this.mode = mode;
        this.adapter = adapter;
        this.advert = advert;
    }

    @Override
    public final void onClick(View view) {
        RouteLeg advert = this.advert;
        SchematicAdapter adapter = this.adapter;

        // Mode 0 and the default branch make the same call, so the mode value does not change what
        // a click does.
        switch (this.mode) {
            default:
                Boolean zone = Boolean.FALSE;
                ((RouteSelectionFragment) adapter.listener).showAdvert(advert, zone);
                return;
            case 0:
                Boolean zone2 = Boolean.FALSE;
                ((RouteSelectionFragment) adapter.listener).showAdvert(advert, zone2);
                return;
        }
    }
}
