/*
 * Holds the change-at, see-departures and wait-duration text views of a change row that includes a
 * waiting time. Each is found by id once, when the holder is built, and then reused.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.mxdata.madridmetro.R;

public final class ChangeWaitViewHolder extends RecyclerView.ViewHolder {
    public final TextView changeAtText;
    public final TextView seeDeparturesText;
    public final TextView waitDurationText;

    public ChangeWaitViewHolder(View view) {
        super(view);

        changeAtText = view.findViewById(R.id.schematic_change_at);
        seeDeparturesText = view.findViewById(R.id.schematic_change_see_departures);
        waitDurationText = view.findViewById(R.id.schematic_wait_duration);
    }
}
