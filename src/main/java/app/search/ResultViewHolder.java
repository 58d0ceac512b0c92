/*
 * Binds one place row of the search list and turns a tap on it into a pick for the adapter's
 * listener.
 */
package app.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import place.Place;
import uk.co.mxdata.madridmetro.R;

/**
 * A place row (search_list_item): the name and a mark of its kind; a tap picks the place.
 */
public final class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final TextView nameView;
    public final TextView typeView;

    public ResultViewHolder(SearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.nameView = view.findViewById(R.id.search_item_name);
        this.typeView = view.findViewById(R.id.search_item_type);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored on a row that is being removed, when no listener is set, or on a
        // non-place entry such as a header; a clearable row is reported as a recent pick.
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION || adapter.listener == null || !(adapter.items.get(position) instanceof Place)) {
            return;
        }
        adapter.listener.onItemSelected((Place) adapter.items.get(position), adapter.isClearableAt(position));
    }
}
