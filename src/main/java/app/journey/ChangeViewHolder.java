/*
 * Holds the two text views of a change row. Each is looked up by id once, in the constructor, so
 * binding code can set them without searching the layout again.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.mxdata.madridmetro.R;

public final class ChangeViewHolder extends RecyclerView.ViewHolder {
    public final TextView changeAtText;
    public final TextView seeDeparturesText;

    public ChangeViewHolder(View view) {
        super(view);

        changeAtText = view.findViewById(R.id.schematic_change_at);
        seeDeparturesText = view.findViewById(R.id.schematic_change_see_departures);
    }
}
