package com.melvovio.isubway.app;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.AppHolder;

/**
 * The About drawer of the home screen: its layout and view, and whether it is open.
 */
public final class DrawerController {
    public final DrawerLayout drawerLayout;
    public final View drawerView;
    public boolean open = false;

    public DrawerController(DrawerLayout drawerLayout, View drawerView) {
        this.drawerLayout = drawerLayout;
        this.drawerView = drawerView;
    }

    public final void setDrawerState(boolean open) {
        this.open = open;
    }

    /**
     * While the About drawer is open the other drawer stays shut.
     */
    public final void onDrawerToggled(boolean open) {
        if (AppHolder.instance != null && AppHolder.instance.navigator instanceof FragmentNavigator) {
            ((FragmentNavigator) AppHolder.instance.navigator).setLeftDrawerLockedClosed(open);
        }
    }
}
