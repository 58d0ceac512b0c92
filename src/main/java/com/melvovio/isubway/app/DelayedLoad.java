/*
 * Runs a deep-link upsell on the home screen once that is possible. It does nothing when the
 * activity is finishing or destroyed. It takes the status bar and navigation bar heights from the
 * handler's view model as top and bottom insets, using 0 for each when there is no view model. It
 * then passes them, with the source "deeplink", to one of two upsell helpers.
 */
package com.melvovio.isubway.app;

import androidx.fragment.app.FragmentActivity;

import app.navigation.MainViewModel;
import consentmanager.DispatchHelper;
import subscription.SubscriptionUpsellHelper;

/**
 * A deep link command run once the home screen is up: 0 opens the subscription screen, 1 the
 * move to the new app.
 */
public final class DelayedLoad implements Runnable {
    public final DeepLinkHandler handler;
    public final FragmentActivity activity;
    public final int kind;

    public DelayedLoad(DeepLinkHandler handler, FragmentActivity activity, int kind) {
        this.handler = handler;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        MainViewModel viewModel = handler.viewModel;
        int top = viewModel == null ? 0 : viewModel.getStatusBarHeight().getValue();
        int bottom = viewModel == null ? 0 : viewModel.getNavigationBarHeight().getValue();
        // Only kind 0 takes this branch; kind 1 or any other value goes to the dispatch helper.
        if (kind == 0) {
            SubscriptionUpsellHelper.showUpsellFromUserInteraction(activity, top, bottom, "deeplink");
        } else {
            DispatchHelper.getDefaultInstance().showUpsell(activity, top, bottom, "deeplink");
        }
    }
}
