package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.map.DisplayUtils;

import uk.co.mxdata.madridmetro.R;

/**
 * Holds the walk-to, walk-for and show-on-map text views. Mirroring is decided once when the
 * holder is constructed, so a change of layout direction needs new holders.
 */
public final class WalkLegViewHolder extends RecyclerView.ViewHolder {

    // Variables
    public final TextView walkTo;
    public final TextView walkFor;
    public final TextView showOnMap;


    //region Constructor

    /**
     * Constructs walk leg view holder.
     *
     * @param itemView the item view
     */
    public WalkLegViewHolder(View itemView) {
        super(itemView);

        // Walk to, walk for and show on map
        walkTo = itemView.findViewById(R.id.schematic_walk_to);
        walkFor = itemView.findViewById(R.id.schematic_walk_for);
        showOnMap = itemView.findViewById(R.id.schematic_walk_show_on_map);

        // Mirror the walk image in RTL layouts.
        if (DisplayUtils.isRtl()) {
            itemView.findViewById(R.id.walk_image).setScaleX(-1.0F);
        }

    }

    //endregion
}
