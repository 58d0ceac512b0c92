package app.about;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog (kind 0).
 */
public final class ExpandViewHolder implements DialogInterface.OnClickListener {
    public final int kind;

    public ExpandViewHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
