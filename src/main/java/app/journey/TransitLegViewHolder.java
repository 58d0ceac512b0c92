package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;

import uk.co.mxdata.madridmetro.R;

/**
 * Holds the station name, arrive-by and leg time text views for a transit leg item. They are
 * looked up once at construction, so binding does not search the view tree again.
 */
public final class TransitLegViewHolder extends RecyclerView.ViewHolder {

    // Variables
    public final TextView stationName;
    public final TextView arriveBy;
    public final TextView legTime;

    //region Constructor

    /**
     * Constructs transit leg view holder.
     *
     * @param itemView the item view
     */
    public TransitLegViewHolder(View itemView) {
        super(itemView);

        // Station name and Arrive By
        stationName = itemView.findViewById(R.id.schematic_station_name);
        arriveBy = itemView.findViewById(R.id.schematic_arrive_by);
        legTime = itemView.findViewById(R.id.schematic_leg_time);

        SchematicView schematicImage = itemView.findViewById(R.id.schematic_image);

    }

    //endregion
}
