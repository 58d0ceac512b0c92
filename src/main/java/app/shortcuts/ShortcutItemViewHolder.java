/*
 * Looks up once, by id, the card, icon text, label and remove button of one shortcut row, which
 * ShortcutAdapter fills and wires in onBindViewHolder.
 */
package app.shortcuts;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import uk.co.mxdata.madridmetro.R;

public final class ShortcutItemViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView cardView;
    public final TextView icon;
    public final TextView text;
    /**
     * ShortcutAdapter shows this only in edit mode and gives it the remove click.
     */
    public final TextView removeButton;

    public ShortcutItemViewHolder(View view) {
        super(view);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.shortcuts_item_bg_layout);
        this.cardView = (MaterialCardView) view.findViewById(R.id.shortcuts_item_card_layout);
        this.icon = (TextView) view.findViewById(R.id.shortcuts_item_image);
        this.text = (TextView) view.findViewById(R.id.shortcuts_item_text);
        this.removeButton = (TextView) view.findViewById(R.id.shortcuts_item_remove);
    }
}
