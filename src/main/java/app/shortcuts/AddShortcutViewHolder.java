/*
 * Wraps the inflated add-shortcut row so a RecyclerView adapter can hold and recycle it; it looks
 * up its background layout by id.
 */
package app.shortcuts;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.mxdata.madridmetro.R;

public final class AddShortcutViewHolder extends RecyclerView.ViewHolder {

    public AddShortcutViewHolder(View itemView) {
        super(itemView);

        RelativeLayout background = itemView.findViewById(R.id.shortcuts_item_add_bg_layout);
    }
}
