package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    /** A from/to deep link sets the route ends 1.5 s after the network is loaded. */
    @Test
    public void fromToLinkSetsTheRouteEnds() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://open/from/NOR/to/CEN"))).get();
        App.idle(2000);
        assertEquals("NOR", home.routeViewModel.getFromName());
        assertEquals("CEN", home.routeViewModel.getToName());
    }

    /** A link with neither a command nor a known end shows the failure dialog. */
    @Test
    public void emptyLinkShowsTheFailureDialog() {
        HomeActivity home = App.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("metromap://maps/nowhere"))).get();
        App.idle(1000);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("notificationFailure"));
    }
}
