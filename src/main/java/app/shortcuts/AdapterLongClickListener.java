package app.shortcuts;

import android.view.View;

/**
 * A long press on the home (0) or work (1) card clears it.
 */
public final class AdapterLongClickListener implements View.OnLongClickListener {
    public final ShortcutAdapter adapter;
    public final int kind;

    public AdapterLongClickListener(ShortcutAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.listener.clearHomeOrWork(kind == 0 ? ShortcutType.HOME : ShortcutType.WORK);
        return true;
    }
}
