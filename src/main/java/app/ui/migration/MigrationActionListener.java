package app.ui.migration;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import consentmanager.DispatchHelper;

/**
 * The two buttons of the migration dialog. Kind 0 ("remind me later") closes the dialog; kind 1
 * opens the new app, or its store page when it is not installed, then closes the dialog.
 */
public final class MigrationActionListener implements View.OnClickListener {
    public final MigrationDialogFragment fragment;
    public final int kind;

    public MigrationActionListener(MigrationDialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MigrationManager migrationManager = DispatchHelper.getDefaultInstance();
        Bundle bundle = new Bundle();
        bundle.putString("status", migrationManager.getStatusName());
        bundle.putString("source", fragment.getArguments() != null ? fragment.getArguments().getString("source") : null);
        bundle.putInt("phase", migrationManager.getPhase().ordinal());
        if (kind == 0) {
            AnalyticsManager.getInstance().logEvent("Migration_Remind_Later", bundle);
        } else {
            AnalyticsManager.getInstance().logEvent("Migration_Upgrade", bundle);
            Context context = fragment.getContext();
            if (context != null) {
                MigrationManager.openGlobalApp(context);
            }
        }
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
