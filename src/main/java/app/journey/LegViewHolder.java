/*
 * Holds the views of one journey leg row: a schematic drawing, the station name and the leg's end
 * time. Each is found once by id when the holder is created.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;

import uk.co.mxdata.madridmetro.R;

public final class LegViewHolder extends RecyclerView.ViewHolder {
    public final SchematicView schematic;
    public final TextView stationNameText;
    public final TextView legEndTimeText;

    public LegViewHolder(View view) {
        super(view);

        stationNameText = view.findViewById(R.id.schematic_station_name);
        legEndTimeText = view.findViewById(R.id.schematic_leg_end_time);
        schematic = view.findViewById(R.id.schematic_image);
    }
}
