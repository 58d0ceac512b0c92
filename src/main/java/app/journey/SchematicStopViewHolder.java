/*
 * Caches the station name, leg start time and schematic drawing views of one stop row, each found
 * once by id in the row view and read by the code that binds the row.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;

import uk.co.mxdata.madridmetro.R;

public final class SchematicStopViewHolder extends RecyclerView.ViewHolder {

	public final TextView stationNameText;
	public final TextView legStartTimeText;
	public final SchematicView schematicImage;

	public SchematicStopViewHolder(View host) {
		super(host);

		stationNameText = host.findViewById(R.id.schematic_station_name);
		legStartTimeText = host.findViewById(R.id.schematic_leg_start_time);
		schematicImage = host.findViewById(R.id.schematic_image);

	}

}
