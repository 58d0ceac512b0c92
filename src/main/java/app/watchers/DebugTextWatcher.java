package app.watchers;

import android.text.Editable;
import android.text.TextWatcher;

import app.about.DebugFragment;
import app.shortcuts.ShortcutSearchFragment;

/**
 * Follows a text field: kind 1 keeps the debug screen's analytics event name, kind 3 filters the
 * shortcut search as the user types.
 */
public final class DebugTextWatcher implements TextWatcher {
    public final Object owner;
    public final int kind;

    public DebugTextWatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (kind == 1) {
            ((DebugFragment) owner).analyticsEvent = text.toString();
        } else {
            ((ShortcutSearchFragment) owner).filterList();
        }
    }
}
