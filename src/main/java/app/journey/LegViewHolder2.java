/*
 * Caches the views of one leg row (duration, line name, destination, line icon and schematic
 * drawing), each looked up once by id in the row view, so binding code reads the fields instead of
 * searching the row again.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.isubway.view.LineView;

import uk.co.mxdata.madridmetro.R;

public final class LegViewHolder2 extends RecyclerView.ViewHolder {

	public final TextView durationText;
	public final TextView lineNameText;
	public final TextView destinationText;
	public final LineView lineIcon;
	public final SchematicView schematicImage;

	public LegViewHolder2(View host) {
		super(host);

		schematicImage = host.findViewById(R.id.schematic_image);
		lineIcon = host.findViewById(R.id.schematic_line_icon);
		lineNameText = host.findViewById(R.id.schematic_line_name);
		destinationText = host.findViewById(R.id.schematic_line_destination);
		durationText = host.findViewById(R.id.schematic_line_duration);

	}

}
