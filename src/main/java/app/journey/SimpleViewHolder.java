/*
 * Holds a row view with a single title field.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Not assigned in the constructor, so it stays null until it is set.
     */
    public TextView titleText;

    public SimpleViewHolder(View view) {
        super(view);
    }
}
