package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.mxdata.madridmetro.R;

/**
 * Holds the set-off and see-departures text views. findViewById returns null for either one if the
 * item layout lacks that id.
 */
public final class DepartureViewHolder extends RecyclerView.ViewHolder {

    // Variables
    public final TextView setOffText;
    public final TextView departuresText;

    //region Constructor

    /**
     * Constructs departure view holder.
     *
     * @param itemView the item view
     */
    public DepartureViewHolder(View itemView) {
        super(itemView);

        // Set off and see departures texts
        setOffText = itemView.findViewById(R.id.schematic_set_off);
        departuresText = itemView.findViewById(R.id.schematic_depart_see_departures);

    }

    //endregion
}
