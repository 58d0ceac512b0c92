package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;

import uk.co.mxdata.madridmetro.R;

/**
 * Holds a row's schematic view and its expand button text, each found by id once when the holder
 * is built.
 */
public final class SchematicViewHolder extends RecyclerView.ViewHolder {
    public final SchematicView schematic;
    public final TextView expandButton;

    public SchematicViewHolder(View view) {
        super(view);

        schematic = view.findViewById(R.id.schematic_image);
        expandButton = view.findViewById(R.id.schematic_expand_button);
    }
}
