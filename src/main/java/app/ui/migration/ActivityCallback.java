package app.ui.migration;

import android.content.Context;

import app.comms.FirebaseInfoProvider;

import kotlin.jvm.functions.Function0;

/**
 * Creates the single MigrationManager on first use (the lazy initializer of
 * MigrationManager.deferred). A debug phase saved by applyPhase is restored when the app context
 * is known.
 */
public final class ActivityCallback implements Function0<MigrationManager> {
    public static final ActivityCallback INSTANCE = new ActivityCallback();

    private ActivityCallback() {
    }

    @Override
    public MigrationManager invoke() {
        MigrationManager manager = new MigrationManager();
        FirebaseInfoProvider provider = FirebaseInfoProvider.getInstance();
        Context context = provider != null ? provider.context : null;
        if (context != null) {
            int saved = context.getSharedPreferences("Migration", Context.MODE_PRIVATE).getInt("debug", 0);
            if (saved > 0 && saved < MigrationPhase.values().length) {
                manager.phase = MigrationPhase.values()[saved];
            }
        }
        return manager;
    }
}
