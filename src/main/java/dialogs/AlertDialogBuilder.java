/*
 * Wraps an AppCompat AlertDialog.Builder in a fluent object: each setter forwards to the wrapped
 * builder and returns this. A caller chains applyDefaults, setView and the button actions, and
 * show then builds and displays the dialog in one step.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import uk.co.mxdata.madridmetro.R;

/**
 * Builds the app's simple dialogs (kind 0: the About feedback dialog) on the AppCompat alert
 * dialog.
 */
public final class AlertDialogBuilder {
    public final Context context;
    public final int kind;
    public final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context, int kind) {
        this.context = context;
        this.kind = kind;
        this.builder = new AlertDialog.Builder(context);
    }

    /**
     * Title and cancelability every dialog of the app shares.
     */
    public final AlertDialogBuilder applyDefaults() {
        builder.setTitle(R.string.app_name);
        builder.setCancelable(true);
        return this;
    }

    public final AlertDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public final AlertDialogBuilder setPositiveAction(DialogInterface.OnClickListener action) {
        // The labels are the platform's OK and Cancel strings, and a null action leaves the button
        // only dismissing the dialog.
        builder.setPositiveButton(android.R.string.ok, action);
        return this;
    }

    public final AlertDialogBuilder setNegativeAction(DialogInterface.OnClickListener action) {
        builder.setNegativeButton(android.R.string.cancel, action);
        return this;
    }

    /**
     * Each call builds a new dialog from the builder's current settings, so calling show twice
     * displays two dialogs.
     */
    public final AlertDialog show() {
        return builder.show();
    }
}
