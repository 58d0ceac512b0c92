package app.about;

import android.view.View;

import app.ui.migration.MigrationManager;
import app.ui.migration.MigrationPhase;

import consentmanager.DispatchHelper;

/**
 * Debug panel buttons of the migration section. Kind 0 clears the debug phase; kinds 1 to 3 set
 * the migration user type (1 free, taking the plan from billing; 2 lifetime; 3 subscriber).
 */
public final class MigrationPhaseListener implements View.OnClickListener {
    public final DebugFragment fragment;
    public final int kind;

    public MigrationPhaseListener(DebugFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
        if (kind == 0) {
            migrationManager.phase = MigrationPhase.PHASE_0;
            migrationManager.applyPhase(fragment.getContext());
        } else {
            migrationManager.cachedPlanTier = kind;
        }
        fragment.refreshContent();
    }
}
