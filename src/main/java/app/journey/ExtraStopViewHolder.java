/*
 * Holds the schematic view and extra-stop text of an intermediate-stop row, found by id at
 * construction.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;

import uk.co.mxdata.madridmetro.R;

public final class ExtraStopViewHolder extends RecyclerView.ViewHolder {
    public final SchematicView schematic;
    public final TextView extraStopText;
    /**
     * Not set here, so it holds 0 until assigned.
     */
    public int position;

    public ExtraStopViewHolder(View view) {
        super(view);

        schematic = view.findViewById(R.id.schematic_image);
        extraStopText = view.findViewById(R.id.schematic_extra_stop);
    }
}
