package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;

import uk.co.mxdata.madridmetro.R;

/**
 * Holds the station name, set-off and leg time text views for the final item. They are looked up
 * once at construction, so later binding reuses the same references.
 */
public final class FinalLegViewHolder extends RecyclerView.ViewHolder {

    // Variables
    public final TextView stationName;
    public final TextView setOff;
    public final TextView legTime;

    //region Constructor

    /**
     * Constructs final leg view holder.
     *
     * @param itemView the item view
     */
    public FinalLegViewHolder(View itemView) {
        super(itemView);

        // Station name and Set Off
        stationName = itemView.findViewById(R.id.schematic_station_name);
        setOff = itemView.findViewById(R.id.schematic_set_off);
        legTime = itemView.findViewById(R.id.schematic_leg_time);

        SchematicView schematicImage = itemView.findViewById(R.id.schematic_image);
    }

    //endregion
}
