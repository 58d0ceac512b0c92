/*
 * Defers a deep link until route data arrives: on the first delivered value it runs
 * DeepLinkHandler.loadFromSegments with the saved segments and activity, then unregisters itself.
 */
package com.melvovio.isubway.app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import java.util.List;

import model.ServiceRepository;
import app.navigation.MainViewModel;

public final class DeepLinkObserver implements Observer<ServiceRepository> {
    public final DeepLinkHandler handler;
    public final List segments;
    public final AppCompatActivity activity;

    public DeepLinkObserver(DeepLinkHandler handler, List segments, AppCompatActivity activity, MainViewModel viewModel) {
        this.handler = handler;
        this.segments = segments;
        this.activity = activity;
    }

    @Override
    public void onChanged(ServiceRepository stations) {
        handler.loadFromSegments(segments, activity);
        // Removal follows the first delivery, so later route data updates do not replay the link.
        handler.routeState.getRouteData().removeObserver(this);
    }
}
