package app.mapupdate;

import android.content.Context;

/**
 * Records when the city data was last requested (prefs UPDATE_PREFS / UPDATE_TIME), which
 * MapUpdateChecker.checkForUpdate reads to back off between checks.
 */
public final class DepartureGroupItem implements Runnable {

    // Variables
    public final Context context;
    public final int kind;

    public DepartureGroupItem(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        context.getSharedPreferences("UPDATE_PREFS", Context.MODE_PRIVATE).edit()
                .putLong("UPDATE_TIME", System.currentTimeMillis()).apply();
    }
}
