package app.shortcuts;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The dividers between the rows of the shortcut search results.
 */
public final class MapClickListener extends DividerItemDecoration {
    public MapClickListener(Context context, int orientation) {
        super(context, orientation);
    }
}
