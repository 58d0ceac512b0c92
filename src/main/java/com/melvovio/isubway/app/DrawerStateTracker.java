/*
 * Listens to the main drawer layout, whose left and right navigation views belong to a
 * FragmentNavigator. State changes drive analytics: a drawer that settles open logs an event, plus
 * a screen event if the user dragged it. A drag that settles with both drawers closed logs exit
 * events. Opening or closing a drawer notifies each non-null listener in the owner's pendingList
 * with 1 for left and 2 for right. Closing also pops specific fragments off the back stack and
 * unlocks the opposite drawer.
 */
package com.melvovio.isubway.app;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melvovio.analytics.AnalyticsManager;

import app.comms.CommsHelper;
import events.MapDownloadListener;
import format.LogHelper;
import log.Logger2;

public final class DrawerStateTracker implements DrawerLayout.DrawerListener {
    /**
     * Set on STATE_DRAGGING and cleared at the next STATE_IDLE, so each idle event can tell
     * whether a drag preceded it.
     */
    public boolean wasDragged;
    public final FragmentNavigator owner;
    public final DrawerLayout drawerLayout;

    public DrawerStateTracker(FragmentNavigator owner, DrawerLayout drawerLayout) {
        this.owner = owner;
        this.drawerLayout = drawerLayout;
        wasDragged = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {

        StringBuilder sb = LogHelper.startBuilder("drawer state change [", newState, "] left["); sb.append(drawerLayout.isDrawerOpen(owner.leftNavigationView)); sb.append("] right["); sb.append(drawerLayout.isDrawerOpen(owner.rightNavigationView)); sb.append("]");

        Logger2.log("f", sb.toString());

        // Either drawer reaching idle while open logs the same forward-swipe event; only the
        // drag-gated event differs, About_Main for right and Shortcuts_Main for left.
        if (drawerLayout.isDrawerOpen(owner.rightNavigationView) == true)
        {
            if (newState == DrawerLayout.STATE_IDLE) {
                AnalyticsManager.getInstance().logEvent("MapView_Main_SwipeForwards");
            }

            if (newState == DrawerLayout.STATE_IDLE && wasDragged == true)
            {
                Bundle bundle = new Bundle();
                AnalyticsManager.getInstance().logEvent("About_Main", bundle);
            }
        }

        if (drawerLayout.isDrawerOpen(owner.leftNavigationView) == true)
        {
            if (newState == DrawerLayout.STATE_IDLE) {
                AnalyticsManager.getInstance().logEvent("MapView_Main_SwipeForwards");
            }

            if (newState == DrawerLayout.STATE_IDLE && wasDragged == true)
            {
                Bundle bundle = new Bundle();
                AnalyticsManager.getInstance().logEvent("Shortcuts_Main", bundle);
            }
        }

        // Both drawers are tested, so this fires only when a drag settles with both drawers
        // closed.
        if (newState == DrawerLayout.STATE_IDLE && drawerLayout.isDrawerOpen(owner.rightNavigationView) == false && drawerLayout.isDrawerOpen(owner.leftNavigationView) == false && wasDragged == true)
        {
            AnalyticsManager.getInstance().logEvent("About_Main_Exit");
            AnalyticsManager.getInstance().logEvent("Shortcuts_Exit");
            AnalyticsManager.getInstance().logEvent("MapView_Main");
        }

        // Only a drag sets the flag; settling states leave it as it was.
        if (newState == DrawerLayout.STATE_DRAGGING)
        {
            wasDragged = true;
        }

        // In the second pass, after this interaction we are in an idle state. But we were dragged
        if (wasDragged == true && newState == DrawerLayout.STATE_IDLE)
        {
            // Cleared only after every idle check above has read it; clearing it earlier would
            // suppress the drag-gated events.
            wasDragged = false;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        Logger2.log("f", "drawer slide");
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Drawers are identified by reference against the owner's two navigation views.
        if (drawerView == owner.rightNavigationView) {
            Logger2.log("f", "right drawer is open");
            for (MapDownloadListener listener : owner.pendingList) {
                if (listener != null) {
                    listener.onDrawerOpened(2);
                }
            }
        }
        else if (drawerView == owner.leftNavigationView) {
            Logger2.log("f", "left drawer is open");

            for (MapDownloadListener listener : owner.pendingList) {
                if (listener != null) {
                    listener.onDrawerOpened(1);
                }
            }
        }
        else
        {
            Logger2.log("f", "left drawer is open");
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerView == owner.rightNavigationView) {
            Logger2.log("f", "right drawer is closed");

            // Logging is switched on only around the back-stack pops below and switched off again
            // before listeners are notified.
            CommsHelper.loggingEnabled = true;

            // The top name is re-read after each possible pop, in the order debug, abouturl,
            // subscription, debug. A stack ending [subscription, abouturl] therefore unwinds both
            // entries.
            String name = owner.currentBackStackName();
            if ("debug".equals(name)) {
                owner.popBackStackSafely();
            }

            name = owner.currentBackStackName();
            if ("abouturl".equals(name)) {
                // Before popping the about URL screen, logs screen-name_Exit with interaction
                // swipe, but only if the navigation model reference still returns a model.
                if (owner.navigationModelRef.get() != null) {
                    String screenName = owner.navigationModelRef.get().getScreenName().getValue();

                    com.melvovio.analytics.AnalyticsManager.getInstance().logEvent(LogHelper.joinParts(new StringBuilder(), screenName, "_Exit"), "interaction", "swipe");
                }

                owner.popBackStackSafely();
            }

            name = owner.currentBackStackName();
            if ("subscription".equals(name)) {
                owner.popBackStackSafely();
            }

            name = owner.currentBackStackName();
            if ("debug".equals(name)) {
                owner.popBackStackSafely();
            }

            // Closing the right drawer unlocks the left one; the left branch mirrors this by
            // unlocking the right.
            owner.setLeftDrawerLockedClosed(false);

            CommsHelper.loggingEnabled = false;

            for (MapDownloadListener listener : owner.pendingList) {
                if (listener != null) {
                    listener.onDrawerClosed(2);
                }
            }
        }
        else if (drawerView == owner.leftNavigationView) {
            Logger2.log("f", "left drawer is closed");

            CommsHelper.loggingEnabled = true;

            String backStack = owner.currentBackStackName();
            // On a left-drawer close, shortcutSearch and then remotePdf are each popped only if it
            // is on top at that moment.
            if ("shortcutSearch".equals(backStack)) {
                owner.popBackStackSafely();
            }

            backStack = owner.currentBackStackName();
            if ("remotePdf".equals(backStack)) {
                owner.popBackStackSafely();
            }

            owner.setRightDrawerLockedClosed(false);

            CommsHelper.loggingEnabled = false;

            for (MapDownloadListener listener : owner.pendingList) {
                if (listener != null) {
                    listener.onDrawerClosed(1);
                }
            }
        }
    }
}
