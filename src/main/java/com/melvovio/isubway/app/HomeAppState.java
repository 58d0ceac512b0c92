package com.melvovio.isubway.app;

import android.content.Context;

/**
 * What the home screen leaves for the upsell checks: the app context whose preferences they read.
 */
public final class HomeAppState {
    public final Context context;

    public HomeAppState(Context context) {
        this.context = context;
    }
}
