/*
 * Robolectric tests that drive the subscription dialog from the home screen's side menu, the way a
 * user reaches it. They start HomeActivity through App, open the side menu and tap its upgrade
 * entry, then find the dialog fragment by tag "n". The first test checks the entry point, the
 * three-page feature pager and the offer text, then follows a buy that is cancelled in the store.
 * The second test runs the failure path of a purchase launch, then adds a held subscription to
 * BillingManager's shared purchases list. The @After method empties that list again.
 */
package subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.Purchase;
import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionDialogFragment2Test {

    /**
     * BillingManager is a singleton that outlives each test, so a paid state left here would
     * change the dialog and upsell results of later tests.
     */
    @After
    public void unpaid() {
        BillingManager.getInstance().purchases = new ArrayList();
    }

    /**
     * Returns null if no fragment carries tag "n" once the upgrade entry has been tapped.
     */
    private static SubscriptionDialogFragment2 openFromSideMenu(HomeActivity home) {
        home.findViewById(R.id.right_button).performClick();
        // Runs the main-looper tasks due in the next 500 ms, so the side menu's opening work
        // finishes before its upgrade entry is tapped.
        App.idle(500);
        home.findViewById(R.id.about_sub_upgrade).performClick();
        // Without this the dialog's commit is still pending and findFragmentByTag would find
        // nothing.
        home.getSupportFragmentManager().executePendingTransactions();
        return (SubscriptionDialogFragment2) home.getSupportFragmentManager().findFragmentByTag("n");
    }

    /** The side menu opens the trial dialog with its feature pager and the store's offer; buying, cancelled in the store, restores the buttons. */
    @Test
    public void sideMenuUpsellShowsOfferAndCancelledBuyRestoresButtons() {
        HomeActivity home = App.startHome().get();
        SubscriptionDialogFragment2 dialog = openFromSideMenu(home);
        assertEquals("SideMenu", BillingManager.getInstance().entryPoint);
        assertEquals(3, ((ViewPager2) dialog.getView().findViewById(R.id.sub_info_pager)).getAdapter().getItemCount());
        TrialUpsellPresenter presenter = (TrialUpsellPresenter) dialog.purchaseFlow;
        // The offer arrives from background work. idleUntil polls up to 250 times, 20 ms apart, so
        // a missing offer makes the next assertion fail instead of hanging the test.
        App.idleUntil(() -> presenter.trialOffer != null && presenter.trialPriceText.length() > 0);
        // The three texts are joined by single spaces, so "€9.99", "per year" and "Upgrade now"
        // give the expected string.
        assertEquals("\u20ac9.99 per year Upgrade now", presenter.trialPriceText.getText() + " "
                + presenter.trialPeriodText.getText() + " " + presenter.trialUpgradeNowText.getText());
        // getGlobalVisibleRect is true only when part of the button is actually on screen, which
        // is a stronger check than its visibility flag.
        assertTrue(presenter.trialUpgradeButton.getGlobalVisibleRect(new android.graphics.Rect()));

        presenter.trialUpgradeButton.performClick();
        // The status view shows straight after the tap, before the store answers.
        assertEquals(View.VISIBLE, dialog.progressView.statusView.getVisibility());
        App.idleUntil(() -> dialog.progressView.statusView.getVisibility() == View.GONE);
        assertEquals(View.GONE, dialog.progressView.scrim.getVisibility());
        assertEquals(View.VISIBLE, presenter.trialUpgradeButton.getVisibility());
        assertEquals(View.VISIBLE, presenter.trialDeclineButton.getVisibility());
        assertTrue(dialog.isAdded());
    }

    /** A purchase the store can't start fails back to the buttons; a subscriber's purchase ends the overlay. */
    @Test
    public void purchaseFailureRestoresButtonsAndSuccessEndsOverlay() throws Exception {
        HomeActivity home = App.startHome().get();
        SubscriptionDialogFragment2 dialog = openFromSideMenu(home);
        TrialUpsellPresenter presenter = (TrialUpsellPresenter) dialog.purchaseFlow;
        // Hiding the button first means the later VISIBLE check proves the failure path restored
        // it.
        presenter.trialUpgradeButton.setVisibility(View.GONE);
        // Fires the launch listener's end callback directly with null arguments, so no store
        // purchase can start and its failure handling runs.
        new PurchaseLaunchListener(home, null, null).onAnimationEnd(null);
        // With zero ms, only the tasks already due run, which are the ones the failure posted.
        App.idle(0);
        assertEquals(View.VISIBLE, presenter.trialUpgradeButton.getVisibility());
        assertFalse(dialog.progressView.pendingDismiss);

        // Paid state set by the test alone: the app's own listener hears of a held subscription.
        BillingManager.getInstance().purchases = new ArrayList(Collections.singletonList(
                new Purchase("{\"productId\":\"melvovio_annual\",\"purchaseToken\":\"t\"}", "")));
        // Calls the dialog's purchase listener directly, as a purchase update would, with the
        // injected subscription in place.
        dialog.onPurchasesUpdated();
        assertTrue(dialog.progressView.pendingDismiss);
    }
}
