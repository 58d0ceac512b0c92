/*
 * Goes from the home screen's right button to the upgrade row, which shows the subscription
 * dialog, and follows the dialog's terms link into SubscriptionTermsActivity. That page must load
 * the terms URL from resources and finish when its toolbar button is tapped. The test then taps
 * the manage row and checks that the started intent's data targets the subscriptions page for this
 * package.
 */
package com.melvovio.subscription.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTermsActivityTest {

    /** The dialog's terms link opens the terms page, the close button ends it; About opens subscription management. */
    @Test
    public void termsPageAndManageSubscription() {
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.right_button).performClick();
        App.idle(500);
        home.findViewById(R.id.about_sub_upgrade).performClick();
        // Running pending transactions makes the dialog, shown under tag n, findable at once
        // instead of after the looper runs.
        home.getSupportFragmentManager().executePendingTransactions();
        subscription.SubscriptionDialogFragment2 dialog =
                (subscription.SubscriptionDialogFragment2) home.getSupportFragmentManager().findFragmentByTag("n");
        dialog.termsText.performClick();
        Intent terms = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionTermsActivity.class.getName(), terms.getComponent().getClassName());

        SubscriptionTermsActivity page = Robolectric.buildActivity(SubscriptionTermsActivity.class, terms).setup().get();
        assertEquals(page.getString(R.string.terms_url), Shadows.shadowOf(page.webView).getLastLoadedUrl());
        // The close button is found as an ImageButton child of the toolbar rather than by id, so
        // every ImageButton child gets a click.
        for (int i = 0; i < page.toolbar.getChildCount(); i++) {
            if (page.toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                page.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());

        App.idle(1000);
        home.findViewById(R.id.about_sub_manage).performClick();
        // Only the data URI of the started intent is checked, and the full URI is the assert
        // message if the match fails.
        Uri manage = Shadows.shadowOf(home).getNextStartedActivity().getData();
        assertTrue(manage.toString(), manage.toString().contains("subscriptions?package=" + home.getPackageName()));
    }
}
