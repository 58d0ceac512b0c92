/*
 * Holds the views of one departure group item: the clickable header, collapse arrow, strip of mode
 * and line icons, station name, towards arrow, and the layout that receives the departure rows.
 * The constructor also gives the icon strip a rounded background, which is why it takes the
 * adapter, for its context.
 */
package app.departures;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.mxdata.madridmetro.R;

public final class DepartureHeaderViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout headerView;
    public final ImageView collapseButton;
    public final LinearLayout headerIcons;
    public final TextView stationName;
    public final ImageView towardsIcon;
    public final LinearLayout childLayout;

    public DepartureHeaderViewHolder(DepartureAdapter adapter, View view) {
        super(view);
        this.headerView = (RelativeLayout) view.findViewById(R.id.item_Departure_header_view);
        this.collapseButton = (ImageView) view.findViewById(R.id.item_departure_collapsible_button);
        this.headerIcons = (LinearLayout) view.findViewById(R.id.item_departure_header_icons);
        this.stationName = (TextView) view.findViewById(R.id.item_departure_header_station_name);
        this.towardsIcon = (ImageView) view.findViewById(R.id.item_departure_header_towards_text);
        this.childLayout = (LinearLayout) view.findViewById(R.id.item_departure_child_layout);
        this.headerIcons.setBackground(adapter.context.getDrawable(R.drawable.line_group_rounded_background));
        // Padding is 24 raw pixels on each side, not scaled by density, so it looks smaller on
        // denser screens.
        this.headerIcons.setPadding(24, 24, 24, 24);
    }
}
