package app.shortcuts;

import java.util.function.ToLongFunction;

/**
 * Orders shortcuts by when they were made.
 */
public final class ShortcutTimestampKey implements ToLongFunction<Shortcut> {
    @Override
    public long applyAsLong(Shortcut shortcut) {
        return shortcut.timestamp;
    }
}
