/*
 * Holds the views of the row that shows the home and work cards, each with a title, the chosen
 * place's name and an add-or-change label. The constructor finds all eight views once, so binding
 * code can set them directly.
 */
package app.shortcuts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import uk.co.mxdata.madridmetro.R;

public final class ShortcutViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cards for the home and work shortcuts, used as the tap targets of this row.
     */
    public final MaterialCardView homeCard;
    public final MaterialCardView workCard;
    public final TextView homeTitle;
    /**
     * Name of the place saved as home; the add/change label below it shows whether one is set.
     */
    public final TextView homePlaceName;
    public final TextView homeAddChange;
    public final TextView workTitle;
    public final TextView workPlaceName;
    public final TextView workAddChange;

    /**
     * The inflated layout must contain every id looked up here; a missing one leaves that field
     * null.
     */
    public ShortcutViewHolder(View itemView) {
        super(itemView);

        homeCard = itemView.findViewById(R.id.shortcuts_item_home_layout);
        workCard = itemView.findViewById(R.id.shortcuts_item_work_layout);

        homeTitle = itemView.findViewById(R.id.home_text_title);
        homePlaceName = itemView.findViewById(R.id.home_text_place_name);
        homeAddChange = itemView.findViewById(R.id.home_text_add_change);
        workTitle = itemView.findViewById(R.id.work_text_title);
        workPlaceName = itemView.findViewById(R.id.work_text_place_name);
        workAddChange = itemView.findViewById(R.id.work_text_add_change);
    }
}
