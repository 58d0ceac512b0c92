/*
 * Gives the departure list's last row a bottom offset of departure_button_margin and every other
 * row none. getItemOffsets is overridden without calling the DividerItemDecoration version, so the
 * divider's own offset is not added. Divider drawing is inherited unchanged.
 */
package app.departures;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.mxdata.madridmetro.R;

public final class DepartureItemDecoration extends DividerItemDecoration
{
    public final StationFragment fragment;

    public DepartureItemDecoration(StationFragment instance, Context context, int orientation)
    {
        super(context, orientation);
        fragment = instance;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The view's layout position is compared with the adapter's current item count; a list
        // with no adapter gets no offsets.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // only the last item gets a bottom margin
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1)
        {
            // The dimension is read in pixels and truncated to int.
            outRect.set(0, 0, 0, (int) fragment.getResources().getDimension(R.dimen.departure_button_margin));
        }
    }
}
