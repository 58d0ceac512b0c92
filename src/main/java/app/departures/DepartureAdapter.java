/*
 * Shows departures grouped by direction in a RecyclerView. Each item is one DepartureGroupItem,
 * drawn as a header (mode icon, line badges, station name) above a child list with one row per
 * departure. Binding reads the route data and station index from the shared RouteViewModel to
 * build LineView badges and line colours, so badges and colours appear only once that data is
 * loaded. Whether a group is open is held in the item's expanded flag, not in the view.
 * setGroupExpanded applies that flag, so a recycled header shows the right state after every bind.
 */
package app.departures;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.impl.adview.activity.b.InstallOrFoldClickListener;
import com.melvovio.isubway.view.LineView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

import app.map.DisplayUtils;
import app.transit.model.ClusterGroup;
import app.transit.model.Departure;
import app.transit.model.DirectionGroup;
import log.Logger2;
import model.Service;
import model.ServiceRepository;
import theme.ThemeColors;
import app.navigation.RouteViewModel;

public final class DepartureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int DEFAULT_FLAG = 0;

    public final Context context;

    public final RouteViewModel routeViewModel;

    public final Activity activity;

    /**
     * Backing list for the adapter. Item count, stable ids and binding all index straight into it
     * by position. Nothing in this class adds to it, so it is filled from outside through the
     * public field.
     */
    public final ArrayList<DepartureGroupItem> groups = new ArrayList<>();

    public DepartureAdapter(Context context, RouteViewModel routeViewModel, FragmentActivity activity) {
        this.context = context;
        this.routeViewModel = routeViewModel;
        this.activity = activity;
    }

    /**
     * Shows or hides the child rows from groupItem.expanded. With animate, the arrow turns to 180
     * degrees when the group opens and back to 0 when it closes. Without animate, only the
     * visibility changes and the arrow's current rotation is left as it is.
     */
    public static void setGroupExpanded(DepartureGroupItem groupItem, DepartureHeaderViewHolder header, boolean animate) {
        if (!groupItem.expanded) {
            header.childLayout.setVisibility(View.GONE);
            if (animate) {
                header.collapseButton.animate().rotation(0.0f).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        } else {
            header.childLayout.setVisibility(View.VISIBLE);
            if (animate) {
                header.collapseButton.animate().rotation(180.0f).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }

    /**
     * Prefers label_background_color and falls back to line_background_color. If both are empty,
     * the line is grey.
     */
    public final int getLineColor(DirectionGroup group, Departure departure) {
        // resolveService picks the departure's Service for the group's line from the current route
        // data. Color.parseColor throws IllegalArgumentException on a string it cannot read, and
        // the bind method's outer catch handles that.
        JSONObject lineProperties = departure.resolveService(group.lineId,
                (ServiceRepository) routeViewModel.getRouteData().getValue()).properties;
        String backgroundColor = lineProperties.optString("label_background_color", "");
        if (backgroundColor.length() == 0) {
            backgroundColor = lineProperties.optString("line_background_color", "");
        }
        return backgroundColor.length() == 0 ? Color.GRAY : Color.parseColor(backgroundColor);
    }

    /**
     * Builds one line badge for serviceCode. It takes its icon SVG from the station index, its
     * Service from the route data, and its z-order and margins from index. It returns null while
     * route data is absent, and both callers check for that before adding the view.
     */
    public final LineView createLineView(int index, String serviceCode, boolean shouldSetRadius) {
        LineView lineView = new LineView(this.context);

        // Set rounded corners if needed
        if (shouldSetRadius) {
            lineView.setRadiusPixels(DisplayUtils.dpToPx(18.0f));
        }

        // Set icon data once the station index is loaded
        RouteViewModel viewModel = this.routeViewModel;
        // If the station index is not loaded yet, the badge is still built, just without an icon.
        if (viewModel.getStationIndex().isLoaded()) {
            String stationIconSvg = viewModel.getStationIndex().getIconData(serviceCode);
            if (stationIconSvg != null) {
                lineView.setIconData(stationIconSvg);
            }
        }

        // Configure service and layout
        if (viewModel.getRouteData().getValue() != null) {
            Service service = ((ServiceRepository) viewModel.getRouteData().getValue()).getService(serviceCode);
            lineView.setService(service);
            // Index is used as the z value, so a badge with a higher index draws above one with a
            // lower index where they overlap.
            lineView.setZ(index);

            // Multiplies 8 by the density scale. At 160 dpi this gives 8 px;
            // at 480 dpi (scale 3) it gives 24 px.
            int marginPx = (int) (8.0f * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            ServiceRepository serviceRepository = (ServiceRepository) viewModel.getRouteData().getValue();
            // With a single line in the repository, the badge gets margins on both sides.
            // Otherwise every badge gets an end margin and only index 1 also gets a start margin.
            // Example: the header loop starts at index 1, so its first badge gets both margins,
            // while row badges use index 2 and get only the end one.
            if (serviceRepository.lines.size() == 1) {
                layoutParams.setMarginStart(marginPx);
                layoutParams.setMarginEnd(marginPx);
            } else {
                if (index != ((ServiceRepository) viewModel.getRouteData().getValue()).lines.size() - 1) {
                    layoutParams.setMarginEnd(marginPx);
                } else {
                    layoutParams.setMarginEnd(marginPx);
                }
                if (index == 1) {
                    layoutParams.setMarginStart(marginPx);
                }
            }
            lineView.setLayoutParams(layoutParams);
            return lineView;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public long getItemId(int position) {
        // Derived from the hash of the group id, mode and line id combined, so the same direction
        // group yields the same id across refreshes of the list.
        DirectionGroup group = groups.get(position).directionGroup;
        return (group.getGroupId() + group.getMode() + group.lineId).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The resulting view is wrapped in a DepartureHeaderViewHolder, whose constructor finds
        // the header and child views by id and styles the icon strip.
        View itemView = com.google.android.gms.internal.ads.a_2.l(parent, R.layout.item_departure_layout, parent, false);
        return new DepartureHeaderViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = this.context;
        ArrayList<DepartureGroupItem> groups = this.groups;
        // A position at or past the list size binds nothing and leaves the holder as it was.
        if (groups.size() <= position) {
            return;
        }
        // Any exception while binding is printed and stops this item's binding at that point, so
        // views set before the failure keep their new values.
        try {
            DepartureHeaderViewHolder header = (DepartureHeaderViewHolder) viewHolder;
            DepartureGroupItem groupItem = groups.get(position);
            View itemView = header.itemView;
            LinearLayout linearLayout = header.childLayout;
            LinearLayout linearLayout2 = header.headerIcons;
            int color = ThemeColors.resolveColor(R.attr.colorBackground, itemView);

            itemView.setBackgroundColor(color);
            header.collapseButton.setImageDrawable(context.getDrawable(R.drawable.arrow_down));
            // The icon strip is emptied first because a recycled holder still carries the icons of
            // its previous group.
            linearLayout2.removeAllViews();
            DirectionGroup direction = groupItem.directionGroup;
            Logger2.log("c", "departure group mode is [" + direction.getMode() + "]");
            // The cluster icon for the group's mode always comes first; line badges are appended
            // after it.
            linearLayout2.addView(ClusterGroup.buildClusterIcon(header.itemView.getContext(), direction.getMode()));

            // Holds the service ids already shown, so a service listed more than once for this
            // direction gets only one badge.
            ArrayList<String> services = new ArrayList<>();
            Iterator<String> iterator = direction.getServices().iterator();
            // Starts at 1 and drops by one for each badge added. Only the first badge gets index 1
            // (and its start margin), and each later badge gets a lower z, so earlier badges draw
            // on top.
            int lineNumber = 1;
            while (iterator.hasNext()) {
                String serviceKey = iterator.next();
                Logger2.log("c", "departure group service is [" + serviceKey + "]");
                ServiceRepository serviceRepository = (ServiceRepository) this.routeViewModel.getRouteData().getValue();
                Service service = serviceRepository != null ? serviceRepository.getService(serviceKey) : null;
                // createLineView returns null while route data is missing; in that case no badge
                // is added and lineNumber stays the same.
                LineView lineView = createLineView(lineNumber, serviceKey, true);
                if (lineView != null && !services.contains(service.getId())) {
                    services.add(service.getId());
                    linearLayout2.addView(lineView);
                    lineNumber--;
                }
            }

            header.stationName.setText(direction.getStationName());
            // In right-to-left layouts, the towards arrow is rotated 180 degrees to point along
            // the reading direction. A failure here is printed and binding carries on.
            if (DisplayUtils.isRtl()) {
                try {
                    ImageView imageView = header.towardsIcon;
                    Context ctx = imageView.getContext();
                    Resources resources = imageView.getResources();
                    Drawable towardsDrawable = ctx.getDrawable(R.drawable.icon_towards);
                    towardsDrawable = DisplayUtils.rotateDrawable(resources, towardsDrawable, 180);
                    imageView.setImageDrawable(towardsDrawable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            ArrayList<Departure> departures = groupItem.departures;
            // Child rows are rebuilt from scratch on every bind rather than reused.
            linearLayout.removeAllViews();
            header.headerView.setOnClickListener(new InstallOrFoldClickListener(this, groupItem, header, 2));
            // Applies the stored expanded state without animation, so a rebound header opens or
            // closes at once.
            DepartureAdapter.setGroupExpanded(groupItem, header, false);

            int departureIndex = 0;
            while (departureIndex < departures.size()) {
                Departure departure = departures.get(departureIndex);
                // Inflated with a null parent, so the row root's layout_ attributes are not
                // applied; the child LinearLayout gives it default params when it is added.
                View departureView = ((RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.item_departure_row, null));
                int lineColor = this.getLineColor(groupItem.directionGroup, departure);

                JSONObject attributes = departure.json;
                // The row background is the line colour at alpha 40 of 255, about 16 percent
                // opacity. Example: Color.GRAY, 0xFF888888, becomes 0x28888888.
                departureView.setBackgroundColor(ColorUtils.setAlphaComponent(lineColor, 40));

                // Setup line icon
                LinearLayout lineIconContainer = departureView.findViewById(R.id.item_departure_line_icon);
                lineIconContainer.removeAllViews();
                // Row badges use index 2 and no corner radius, unlike the rounded header badges.
                LineView departureLineView = this.createLineView(2, departure.resolveService(groupItem.directionGroup.lineId,
                        (ServiceRepository) this.routeViewModel.getRouteData().getValue()).lineCode, false);
                if (departureLineView != null) {
                    lineIconContainer.addView(departureLineView);
                }

                // Setup line name
                TextView lineNameTextView = departureView.findViewById(R.id.item_departure_line_name);
                String lineName = departure.resolveService(groupItem.directionGroup.lineId,
                        (ServiceRepository) this.routeViewModel.getRouteData().getValue()).getLineName();
                if (lineName.contains(":")) {
                    lineName = lineName.substring(0, lineName.indexOf(":"));
                }
                lineNameTextView.setText(lineName);
                lineNameTextView.setTextColor(this.getLineColor(groupItem.directionGroup, departure));

                // Setup station name with icon
                TextView stationNameTextView = departureView.findViewById(R.id.item_departure_station_name);
                // optString gives an empty string when departing_to is absent, so the row then
                // shows no destination text.
                stationNameTextView.setText(attributes.optString("departing_to"));

                // The towards arrow is drawn to the right of the text and turned 180 degrees in
                // right-to-left layouts, and drawn to the left without rotation otherwise.
                if (DisplayUtils.isRtl()) {
                    try {
                        Context ctx = stationNameTextView.getContext();
                        Resources resources = stationNameTextView.getResources();
                        Drawable towardsDrawable = ctx.getDrawable(R.drawable.icon_towards);
                        towardsDrawable = DisplayUtils.rotateDrawable(resources, towardsDrawable, 180);
                        stationNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, towardsDrawable, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        Context ctx = stationNameTextView.getContext();
                        Resources resources = stationNameTextView.getResources();
                        Drawable towardsDrawable = ctx.getDrawable(R.drawable.icon_towards);
                        towardsDrawable = DisplayUtils.rotateDrawable(resources, towardsDrawable, 0);
                        stationNameTextView.setCompoundDrawablesWithIntrinsicBounds(towardsDrawable, null, null, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Setup time display
                ImageView timeImageView = departureView.findViewById(R.id.item_departure_time_image);
                LottieAnimationView timeAnimationView = departureView.findViewById(R.id.item_departure_time_animation);
                // A departure whose JSON has an etd field shows the animation and hides the clock
                // icon as INVISIBLE, which keeps its space. Otherwise the icon shows and the
                // animation is GONE.
                if (Boolean.valueOf(attributes.has("etd"))) {
                    timeAnimationView.setVisibility(View.VISIBLE);
                    timeImageView.setVisibility(View.INVISIBLE);
                } else {
                    timeImageView.setVisibility(View.VISIBLE);
                    timeAnimationView.setVisibility(View.GONE);
                    timeImageView.setImageDrawable(context.getDrawable(R.drawable.icon_time));
                }

                String displayTime = departure.getDisplayTime(context);
                TextView firstTimeTextView = departureView.findViewById(R.id.item_departure_first_time_text);
                TextView otherTimesTextView = departureView.findViewById(R.id.item_departure_other_times_text);
                firstTimeTextView.setText(displayTime);

                String otherDepartures = departure.getOtherDeparturesText(otherTimesTextView.getContext());
                otherTimesTextView.setText(otherDepartures);

                // The second time line is hidden when there are no further departures to list.
                if (otherDepartures.length() == 0) {
                    otherTimesTextView.setVisibility(View.GONE);
                } else {
                    otherTimesTextView.setVisibility(View.VISIBLE);
                }

                // Set color based on overdue status
                try {
                    // Both times are parsed with Departure.timeFormat, and the absolute gap in
                    // whole minutes decides the colour: under 60 means due, 60 or more means
                    // overdue. Example: 10:00 against 10:59 is 59 and due; against 11:00 it is 60
                    // and overdue. A parse failure falls back to the due colour.
                    DateFormat timeFormat = Departure.timeFormat;
                    Date scheduledTime = timeFormat.parse(departure.time);
                    Date actualTime = timeFormat.parse(departure.getExpectedTime());
                    long diffMinutes = Math.abs(actualTime.getTime() - scheduledTime.getTime()) / 1000L / 60L;

                    if (diffMinutes < 60L) {
                        firstTimeTextView.setTextColor(context.getColor(R.color.time_due_colour));
                        otherTimesTextView.setTextColor(context.getColor(R.color.time_due_colour));
                    } else {
                        firstTimeTextView.setTextColor(context.getColor(R.color.time_overdue_colour));
                        otherTimesTextView.setTextColor(context.getColor(R.color.time_overdue_colour));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Default to due color
                    firstTimeTextView.setTextColor(context.getColor(R.color.time_due_colour));
                    otherTimesTextView.setTextColor(context.getColor(R.color.time_due_colour));
                }
                String timeDate = departure.getDepartureDisplayDate(context);
                TextView timeDateTextView = departureView.findViewById(R.id.item_departure_time_date);
                // An empty date string hides the date view, so it takes no space in the row.
                if (!timeDate.equals("")) {
                    timeDateTextView.setText(timeDate);
                    timeDateTextView.setVisibility(View.VISIBLE);
                } else {
                    timeDateTextView.setVisibility(View.GONE);
                }

                // Setup divider
                View dividerBottom = departureView.findViewById(R.id.item_departure_divider_bottom);
                // Only the last row of the group shows the bottom divider.
                if (departureIndex == departures.size() - 1) {
                    dividerBottom.setVisibility(View.VISIBLE);
                } else {
                    dividerBottom.setVisibility(View.GONE);
                }

                linearLayout.addView(departureView);
                ++departureIndex;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
