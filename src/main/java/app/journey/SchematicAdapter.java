/*
 * Turns a Journey's legs into a flat list of typed rows and binds each row to its own view holder
 * for a RecyclerView route schematic. setJourney walks the legs once and appends StepInfo rows.
 * Each row's drawableRes is its view type and its titleRes is the index of its leg.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all switch on that same type number, so
 * the row-building rules and the three switches must agree. Binding reads the leg back through
 * getStopIndex and resolves its service JSON from the leg or from the ServiceRepository. The two
 * static helpers build the bold, theme-coloured arrive-by and set-off labels that several row
 * types share.
 */
package app.journey;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ClickActionListener;
import app.map.DisplayUtils;
import app.transit.model.IconResolver;
import app.transit.model.Journey;
import com.melvovio.isubway.advertising.RouteLeg;
import format.LogHelper;
import model.Service;
import model.ServiceRepository;
import model.Station;
import theme.ThemeColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

/**
 * State is held in public mutable fields. journey and items must change together, because every
 * bound row calls journey.getLeg with the leg index stored in its StepInfo.
 */
public final class SchematicAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order, each a StepInfo; rows of type 6 are cast to IndexedStepInfo.
     * setJourney and setItems clear and refill this same list object in place, so it must be
     * non-null before either is called.
     */
    public ArrayList items;
    public ActionHandler listener;
    /**
     * The journey that rows index into; while it is null, onBindViewHolder returns without
     * touching the holder.
     */
    public Journey journey;
    /**
     * May be null; line icons in header rows are set only when it is non-null and reports ready.
     */
    public IconResolver lineIcons;
    /**
     * Supplies station names, fallback service JSON and the stations list searched by code for
     * intermediate stops; line-start rows also register stations into it while binding.
     */
    public ServiceRepository names;

    // Index of the journey leg shown at the given adapter position.
    public final int getStopIndex(int n) {
        // Reads the row's titleRes. ArrayList.get throws IndexOutOfBoundsException for a position
        // outside the list, which matters for callers that look one row ahead.
        return ((StepInfo) items.get(n)).titleRes;
    }

    // Rebuilds the list of schematic rows from the legs of the journey.
    public final void setJourney(Journey aPIJourney) {
        // journey is replaced before the rows are rebuilt, so rows and journey match when binding
        // runs after notifyDataSetChanged.
        this.journey = aPIJourney;
        // Clearing first means a null journey leaves an empty list rather than the previous
        // journey's rows.
        this.items.clear();

        if (aPIJourney == null) {
            this.notifyDataSetChanged();
        } else {
            // Each transit leg adds rows in this order: 1 (departure) and 7 (line start) if it is
            // the first leg, otherwise 10; then 4 (line header), then 5 (expand) if it has
            // intermediate stops. The last leg then adds 8 and 3; any other leg adds 11 and then
            // 14 or 2 when the next leg is transit. Example: two transit legs, no wait, no stops,
            // give 1,7,4,11,2 then 10,4,8,3.
            for (int i = 0; i < aPIJourney.getLegCount(); ++i) {
                // A walk leg yields one type 9 row. Type 12 is added before it when the journey
                // starts on foot, and type 13 after it when the journey ends on foot. A one-leg
                // walking journey therefore gets 12, 9, 13.
                if (aPIJourney.getLeg(i).isWalk()) {
                    if (i == 0) {
                        this.items.add(new StepInfo(12, i));
                    }
                    this.items.add(new StepInfo(9, i));
                    if (i == aPIJourney.getLegCount() - 1) {
                        this.items.add(new StepInfo(13, i));
                    }
                } else {
                    if (i == 0) {
                        this.items.add(new StepInfo(1, i));
                        this.items.add(new StepInfo(7, i));
                    } else {
                        this.items.add(new StepInfo(10, i));
                    }
                    this.items.add(new StepInfo(4, i));
                    // The expand row is added only for a non-empty intermediate stop array; a null
                    // array is treated like an empty one.
                    String[] arrstring = aPIJourney.getLeg(i).getIntermediateStops();
                    if (arrstring != null && arrstring.length > 0) {
                        this.items.add(new StepInfo(5, i));
                    }
                    // The last transit leg closes the list with its line end (8) and the arrival
                    // row (3). The continue skips the change rows, which only belong between legs.
                    if (i == aPIJourney.getLegCount() - 1) {
                        this.items.add(new StepInfo(8, i));
                        this.items.add(new StepInfo(3, i));
                        continue;
                    }
                    // Line end for a leg that another leg follows; type 11 differs from 8 only in
                    // the schematic variant chosen at bind time.
                    this.items.add(new StepInfo(11, i));
                    // A change row is added only between two transit legs; after a transit leg
                    // followed by a walk, the walk's row 9 comes next. has_wait is read from the
                    // next leg's JSON, defaulting to false, and picks type 14 over 2. Leg i + 1
                    // exists here because the last leg left the loop body above.
                    if (!aPIJourney.getLeg((int)(i + 1)).isWalk()) {
                        if (((JSONObject)aPIJourney.getLeg((int)(i + 1)).json).optBoolean("has_wait", false)) {
                            this.items.add(new StepInfo(14, i));
                            continue;
                        }
                        this.items.add(new StepInfo(2, i));
                        continue;
                    }
                }
            }
            // A single full refresh after every row has been appended.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Replaces the rows; null leaves the list empty.
     */
    public final void setItems(ArrayList newItems) {
        // Unlike setJourney, this leaves journey as it is, so the new rows' titleRes values must
        // be valid leg indexes of the current journey.
        this.items.clear();
        if (newItems != null) {
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int n) {
        // A position past the end reports type 2 instead of throwing; any position inside the list
        // reports the row's stored drawableRes.
        if (n >= this.items.size()) {
            return 2;
        }
        return ((StepInfo)this.items.get((int)n)).drawableRes;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        // With no journey no leg can be looked up, so the holder keeps whatever it showed before.
        if (this.journey == null) {
            return;
        }
        // Every row type resolves its leg here, before the switch; several cases read the same leg
        // again through getStopIndex.
        RouteLeg leg = this.journey.getLeg(this.getStopIndex(n));

        // The leg's embedded service object is used when present; otherwise the repository is
        // asked by service id. A Service is built for every row, walk rows included.
        JSONObject optJSONObject = ((JSONObject) leg.json).optJSONObject("service");
        if (optJSONObject == null) {
            optJSONObject = this.names.findService(leg.getServiceId()).json;
        }
        Service service = new Service(optJSONObject);
        // Each case casts the holder to the class onCreateViewHolder creates for the same type
        // number, so the two switches must stay in step. Types without a case bind nothing.
        switch (viewHolder.getItemViewType()) {
            default: {
                break;
            }
            case 14: {
                ChangeWaitViewHolder changeWaitViewHolder = (ChangeWaitViewHolder)viewHolder;

                // Change row with a wait: it names the station where this leg arrives, like type
                // 2, and adds the wait time.
                String changeAt = leg.getArrivalName(names);
                String changeAtStr = changeWaitViewHolder.changeAtText.getContext().getString(R.string.change_at, new Object[]{changeAt});
                // indexOf finds the first occurrence of the station name in the localised
                // sentence; when it is absent (-1) the spans are skipped.
                int changeAtStrt = changeAtStr.indexOf(changeAt);

                int changeAtEnd = (changeAt).length() + changeAtStrt;

                SpannableStringBuilder spannableChangeAt = new SpannableStringBuilder(changeAtStr);
                if (changeAtStrt >= 0 && changeAtEnd >= changeAtStrt) {
                    spannableChangeAt.setSpan(new StyleSpan(Typeface.BOLD), changeAtStrt, changeAtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The flag 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag
                    // the bold span uses.
                    spannableChangeAt.setSpan(
                            new ForegroundColorSpan(ThemeColors.resolveColor(R.attr.colorOnBackground, changeWaitViewHolder.changeAtText)),
                            changeAtStrt,
                            changeAtEnd,
                            33);
                }

                // Each row kind passes its own constant to TimeStepClickListener: 0 walk start, 1
                // walk end, 2 line start, 3 change, 4 change with wait, 5 arrival, 6 intermediate
                // stop, 7 walk.
                viewHolder.itemView.setOnClickListener(new TimeStepClickListener(this, n, 4));

                changeWaitViewHolder.changeAtText.setText(spannableChangeAt);
                changeWaitViewHolder.changeAtText.setContentDescription(changeAtStr);

                changeWaitViewHolder.seeDeparturesText.setVisibility(View.GONE);

                // In rows built by setJourney, row n + 1 is the next leg's line-start row (type
                // 10), because type 14 is only added between two transit legs. So this reads
                // internal_wait_time from the following leg, with 0 when the key is missing.
                int waitDuration =
                        ((JSONObject) journey.getLeg(getStopIndex(n + 1)).json).optInt("internal_wait_time", 0);
                changeWaitViewHolder.waitDurationText.setText(
                        changeWaitViewHolder.waitDurationText.getContext().getString(R.string.wait_time, String.valueOf(waitDuration)));
                break;
            }
            case 13: {
                TransitLegViewHolder transitViewHolder = (TransitLegViewHolder)viewHolder;

                // End of a journey that finishes on foot: the walk's arrival station, its arrival
                // time, and an arrive-by label.
                String toText = leg.getArrivalName(names);
                transitViewHolder.stationName.setText(toText);
                transitViewHolder.stationName.setContentDescription(leg.getArrivalName(names));

                viewHolder.itemView.setOnClickListener(new TimeStepClickListener(this, n, 1));

                // Set leg time
                String legTime = leg.getArrivalTimeText(transitViewHolder.stationName.getContext());
                // The same arrival time text fills both legTime and the arrive-by label below.
                transitViewHolder.legTime.setText(legTime);

                // Set arrival time
                String arriveBy = leg.getArrivalTimeText(transitViewHolder.stationName.getContext());

                // Non-empty time text gives arrive-by wording. Null or empty text falls back to
                // arrive-in wording built from the whole journey's duration, not this leg's.
                if (arriveBy != null && arriveBy.length() != 0) {
                    Date arrivalTime = leg.getArrivalDate();
                    // Without a parsed arrival date there is no day to compare, so the time is
                    // shown alone.
                    if (arrivalTime == null) {
                        setTimeText(transitViewHolder.arriveBy, arriveBy, true);
                    } else {
                        Calendar arriveCal = Calendar.getInstance();
                        arriveCal.setTime(arrivalTime);
                        Calendar now = Calendar.getInstance();
                        // The year and day of the year are read in the default time zone. When both
                        // match today's, only the time is shown; otherwise formatDayLabel adds a
                        // day label. The break leaves the switch at once.
                        if (now.get(Calendar.YEAR) == arriveCal.get(Calendar.YEAR)
                                && now.get(Calendar.DAY_OF_YEAR) == arriveCal.get(Calendar.DAY_OF_YEAR)) {
                            setTimeText(transitViewHolder.arriveBy, arriveBy, true);
                            break;
                        }

                        String dTime =
                                TimePickerViewModel.formatDayLabel(
                                        transitViewHolder.arriveBy.getContext(), arrivalTime, true);
                        setDayTimeText(transitViewHolder.arriveBy, arriveBy, dTime, true);
                    }
                } else {
                    // Spans for the duration text. The same list serves the single-part cases and
                    // the hours part of the hours-and-minutes case; the minutes get a separate
                    // list.
                    List arriveBySpanList = new ArrayList();
                    arriveBySpanList.add(new StyleSpan(Typeface.BOLD));
                    arriveBySpanList.add(
                            new ForegroundColorSpan(
                                    ThemeColors.resolveColor(R.attr.colorOnBackground, transitViewHolder.arriveBy)));

                    // Example: 135 minutes gives hours 2 and mins 15, so the x_hours_x_mins
                    // wording is used. 120 gives mins 0 and the x_hours wording. 45 stays below 60
                    // and uses the time_mins plural.
                    int durationMins = journey.getDurationMins();
                    if (durationMins >= 60) {
                        int hours = durationMins / 60;
                        int mins = durationMins % 60;
                        String arriveInString;
                        SpannableStringBuilder arriveInSsb;
                        if (mins == 0) {
                            String hourText =
                                    transitViewHolder
                                            .arriveBy
                                            .getContext()
                                            .getResources()
                                            .getString(R.string.x_hours, Integer.valueOf(hours));
                            arriveInString = transitViewHolder.arriveBy.getContext()
                                    .getString(R.string.arrive_in, new Object[]{hourText});
                            arriveInSsb = new SpannableStringBuilder(arriveInString);

                            com.bumptech.glide.d_2.l0(arriveInSsb, hourText, arriveBySpanList);
                        } else {
                            // hoursTxt and minsTxt are the separate number strings handed to the
                            // two d_2.m0 calls below, each with its own span list. The sentence
                            // itself is built from x_hours_x_mins.
                            String hoursTxt = LogHelper.formatNumber("", hours);
                            String minsTxt = LogHelper.formatNumber("", mins);
                            String hourText =
                                    transitViewHolder
                                            .arriveBy
                                            .getResources()
                                            .getString(R.string.x_hours_x_mins, Integer.valueOf(hours), Integer.valueOf(mins));
                            arriveInString = transitViewHolder.arriveBy.getContext()
                                    .getString(R.string.arrive_in, new Object[]{hourText});
                            arriveInSsb = new SpannableStringBuilder(arriveInString);

                            com.bumptech.glide.d_2.m0(arriveInSsb, hoursTxt, arriveBySpanList, false);
                            List minsSpanList = new ArrayList();
                            minsSpanList.add(new StyleSpan(Typeface.BOLD));
                            minsSpanList.add(
                                    new ForegroundColorSpan(
                                            ThemeColors.resolveColor(
                                                    R.attr.colorOnBackground, transitViewHolder.arriveBy)));

                            com.bumptech.glide.d_2.m0(arriveInSsb, minsTxt, minsSpanList, true);
                        }

                        transitViewHolder.arriveBy.setText(arriveInSsb);
                        transitViewHolder.arriveBy.setContentDescription(arriveInString);
                    } else {
                        // Under an hour, the minute count picks the plural form and also fills it.
                        String minsTxt =
                                transitViewHolder
                                        .arriveBy
                                        .getContext()
                                        .getResources()
                                        .getQuantityString(
                                                R.plurals.time_mins,
                                                journey.getDurationMins(),
                                                Integer.valueOf(journey.getDurationMins()));
                        String arriveInString = transitViewHolder.arriveBy.getContext()
                                .getString(R.string.arrive_in, new Object[]{minsTxt});
                        SpannableStringBuilder arriveInSsb = new SpannableStringBuilder(arriveInString);

                        com.bumptech.glide.d_2.l0(arriveInSsb, minsTxt, arriveBySpanList);
                        transitViewHolder.arriveBy.setText(arriveInSsb);
                        transitViewHolder.arriveBy.setContentDescription(arriveInString);
                    }
                }
                break;
            }
            case 12: {
                // Start of a journey that begins on foot: the walking leg's departure station, its
                // time, and a set-off label.
                FinalLegViewHolder finalLegViewHolder = (FinalLegViewHolder) viewHolder;

                String fromText = leg.getDepartureName(names);
                finalLegViewHolder.stationName.setText(fromText);
                finalLegViewHolder.stationName.setContentDescription(
                        leg.getDepartureName(names));

                viewHolder.itemView.setOnClickListener(new TimeStepClickListener(this, n, 0));

                // Set leg time
                String legTime =
                        leg.getDepartureTimeText(finalLegViewHolder.stationName.getContext());
                finalLegViewHolder.legTime.setText(legTime);

                // Set 'Set off' time
                String setOffTime =
                        leg.getDepartureTimeText(finalLegViewHolder.stationName.getContext());

                // Null or empty departure text shows the bare set_off string instead of a time.
                if (setOffTime != null && setOffTime.length() != 0) {
                    Date departureTime = leg.getDepartureDate();
                    if (departureTime == null) {
                        setTimeText(finalLegViewHolder.setOff, setOffTime, false);
                    } else {
                        Calendar departureCal = Calendar.getInstance();
                        departureCal.setTime(departureTime);
                        Calendar now = Calendar.getInstance();
                        // Same calendar-day test as for arrivals; a match shows only the set-off
                        // time.
                        if (now.get(Calendar.YEAR) == departureCal.get(Calendar.YEAR)
                                && now.get(Calendar.DAY_OF_YEAR) == departureCal.get(Calendar.DAY_OF_YEAR)) {
                            setTimeText(finalLegViewHolder.setOff, setOffTime, false);
                            break;
                        }

                        String dTime =
                                TimePickerViewModel.formatDayLabel(
                                        finalLegViewHolder.setOff.getContext(), departureTime, true);
                        setDayTimeText(finalLegViewHolder.setOff, setOffTime, dTime, false);
                    }
                } else {
                    finalLegViewHolder.setOff.setText(
                            finalLegViewHolder.setOff.getContext().getString(R.string.set_off));
                    finalLegViewHolder.setOff.setContentDescription(
                            finalLegViewHolder.setOff.getContext().getString(R.string.set_off));
                }
                break;
            }
            case 11:
            case 8: {
                // Any exception while binding a line-end row, a failed cast included, is printed
                // and swallowed, so the rest of the list still binds.
                try {
                    LegViewHolder legViewHolder = (LegViewHolder) viewHolder;

                    // The name is read again through getStopIndex, which yields the same leg as
                    // leg above.
                    legViewHolder.stationNameText.setText(
                            journey.getLeg(this.getStopIndex(n)).getArrivalName(this.names));
                    legViewHolder.stationNameText.setContentDescription(
                            legViewHolder
                                    .stationNameText
                                    .getContext()
                                    .getString(
                                            R.string.route_accessible_arrive,
                                            journey.getLeg(this.getStopIndex(n)).getArrivalName(this.names)));

                    // Type 8, the journey's last line end, draws schematic variant 6; type 11, a
                    // line end before another leg, draws variant 5.
                    legViewHolder.schematic.setService(
                            service,
                            viewHolder.getItemViewType() == 8 ? 6 : 5);

                    viewHolder.itemView.setOnClickListener(
                            new StepClickListener(n, leg, this));

                    String legText = leg.getArrivalTimeText(legViewHolder.stationNameText.getContext());
                    // With no time text the time view becomes INVISIBLE, not GONE, so it keeps its
                    // space. The break leaves the switch from inside the try.
                    if (legText == null || legText.length() <= 0) {
                        legViewHolder.legEndTimeText.setVisibility(View.INVISIBLE);
                        break;
                    }
                    legViewHolder.legEndTimeText.setText(legText);
                    legViewHolder.legEndTimeText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10:
            case 7: {
                SchematicStopViewHolder startViewHolder = (SchematicStopViewHolder) viewHolder;

                // The leg's station id is registered in the repository under the leg's departure
                // name before that name is displayed.
                names.registerStation(journey.getLeg(getStopIndex(n)).getStationId(),
                        journey.getLeg(getStopIndex(n)).getDepartureName(names));

                startViewHolder.stationNameText.setText(
                        journey.getLeg(this.getStopIndex(n)).getDepartureName(this.names));

                startViewHolder.stationNameText.setContentDescription(
                        startViewHolder
                                .stationNameText
                                .getContext()
                                .getString(
                                        R.string.route_accessible_start,
                                        journey.getLeg(this.getStopIndex(n)).getDepartureName(this.names)));

                // Type 7, the first leg's line start, uses variant 1; type 10, boarding after
                // another leg, uses variant 2.
                startViewHolder.schematicImage.setService(
                        service,
                        viewHolder.getItemViewType() == 7
                                ? 1
                                : 2);

                viewHolder.itemView.setOnClickListener(
                        new TimeStepClickListener(this, n, 2));

                String legText =
                        leg.getDepartureTimeText(startViewHolder.stationNameText.getContext());
                // Same INVISIBLE rule as the line-end row, so start and end rows keep a stable
                // layout.
                if (legText == null || legText.length() <= 0) {
                    startViewHolder.legStartTimeText.setVisibility(View.INVISIBLE);
                    break;
                }
                startViewHolder.legStartTimeText.setText(legText);
                startViewHolder.legStartTimeText.setVisibility(View.VISIBLE);
                break;
            }
            case 9: {
                WalkLegViewHolder walkLegViewHolder = (WalkLegViewHolder) viewHolder;

                // Walk row: the sentence names both ends of the walk, and the duration is shown
                // when positive.
                String from = leg.getDepartureName(this.names);
                String to = leg.getArrivalName(this.names);

                viewHolder.itemView.setOnClickListener(
                        new TimeStepClickListener(this, n, 7));

                String walkTo = walkLegViewHolder
                        .walkTo
                        .getContext()
                        .getString(R.string.walk_from_to, new Object[]{from, to});
                SpannableStringBuilder ssb = new SpannableStringBuilder(walkTo);
                // The from name is styled at its first occurrence and the to name at its last, so
                // two equal names can each get their own span.
                ssb.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        walkTo.indexOf(from),
                        walkTo.indexOf(from) + from.length(),
                        33);
                ssb.setSpan(
                        new ForegroundColorSpan(
                                ThemeColors.resolveColor(R.attr.colorOnBackground, walkLegViewHolder.walkTo)),
                        walkTo.indexOf(from),
                        walkTo.indexOf(from) + from.length(),
                        33);
                ssb.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        walkTo.lastIndexOf(to),
                        walkTo.lastIndexOf(to) + to.length(),
                        33);
                ssb.setSpan(
                        new ForegroundColorSpan(
                                ThemeColors.resolveColor(R.attr.colorOnBackground, walkLegViewHolder.walkTo)),
                        walkTo.lastIndexOf(to),
                        walkTo.lastIndexOf(to) + to.length(),
                        33);
                walkLegViewHolder.walkTo.setText(ssb);

                // Duration is taken from this walking leg. A value of 0 or less hides the
                // walk-time line with GONE.
                int duration = journey.getLeg(this.getStopIndex(n)).getDurationMins();
                if (duration > 0) {
                    String durationStr = String.format(
                            walkLegViewHolder
                                    .walkFor
                                    .getContext()
                                    .getResources()
                                    .getQuantityString(
                                            R.plurals.schematic_line_duration, duration, Integer.valueOf(duration)),
                            Integer.valueOf(duration));
                    walkLegViewHolder.walkFor.setText(durationStr);
                    walkLegViewHolder.walkFor.setVisibility(View.VISIBLE);
                } else {
                    walkLegViewHolder.walkFor.setVisibility(View.GONE);
                }
                // The show-on-map control is hidden on every walk row.
                walkLegViewHolder.showOnMap.setVisibility(View.GONE);
                break;
            }
            case 6: {
                String intermediateStopCode;
                ExtraStopViewHolder intermediateStopViewHolder = (ExtraStopViewHolder) viewHolder;
                ArrayList<?> intermediateStops = items;

                // An intermediate-stop row must be an IndexedStepInfo whose textRes is the stop's
                // position in the leg's intermediate stop array.
                IndexedStepInfo stopInfo = (IndexedStepInfo)intermediateStops.get(n);

                RouteLeg leg1 = journey.getLeg(this.getStopIndex(n));
                intermediateStopCode = leg1.getIntermediateStops()[stopInfo.textRes];

                Station foundStation = null;
                // Linear search over all repository stations for a matching code. The first match
                // supplies the display name; with no match the raw code is shown.
                for (Station station : names.stations) {
                    if (intermediateStopCode.equals(station.code)) {
                        foundStation = station;
                        break;
                    }
                }

                if (foundStation != null) {
                    intermediateStopCode = foundStation.getDisplayName();
                }


                viewHolder.itemView.setOnClickListener(
                        new TimeStepClickListener(this, n, 6));

                intermediateStopViewHolder.extraStopText.setText(intermediateStopCode);
                intermediateStopViewHolder.extraStopText.setContentDescription(
                        intermediateStopViewHolder
                                .extraStopText
                                .getContext()
                                .getString(R.string.route_accessible_pass_through, intermediateStopCode));

                // Variant 4 is the schematic drawn beside a passed-through stop.
                intermediateStopViewHolder.schematic.setService(service, 4);

                int stopCount = leg1.getIntermediateStops().length;
                // The holder records which of the leg's stops it shows.
                intermediateStopViewHolder.position = stopInfo.textRes;
                break;
            }
            case 5: {
                SchematicViewHolder expandViewHolder = (SchematicViewHolder) viewHolder;

                // Expand or collapse button for the leg's intermediate stops; stopCount feeds both
                // the plural text and the accessibility string.
                StepInfo stepInfo = (StepInfo)items.get(n);
                RouteLeg leg1 = journey.getLeg(stepInfo.titleRes);
                int stopCount = leg1.getIntermediateStops().length;
                // The next row's type tells whether the stops are listed. If type 6 follows the
                // button, the button offers to hide them with an up arrow; otherwise it offers to
                // show them with a down arrow. setJourney never adds type 6 rows, so a freshly
                // built journey shows the show-stops form.
                int n1 = ((StepInfo)this.items.get(n + 1)).drawableRes;
                if (n1 == 6) {
                    expandViewHolder.expandButton.setText(
                            expandViewHolder
                                    .expandButton
                                    .getContext()
                                    .getResources()
                                    .getQuantityText(R.plurals.schematic_close_button, stopCount));
                    expandViewHolder.expandButton.setContentDescription(
                            expandViewHolder
                                    .expandButton
                                    .getContext()
                                    .getString(R.string.accessible_hide_stops, Integer.valueOf(stopCount)));
                    // In right-to-left layouts the arrow goes in the right-hand slot; otherwise it
                    // goes in the left-hand slot.
                    if (DisplayUtils.isRtl()) {
                        expandViewHolder.expandButton.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.arrow_up, 0);
                    } else {
                        expandViewHolder.expandButton.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.arrow_up, 0, 0, 0);
                    }
                } else {
                    // getQuantityText returns the plural text without substituting arguments, so
                    // String.format fills in stopCount here.
                    expandViewHolder.expandButton.setText(
                            String.format(
                                    String.valueOf(
                                            expandViewHolder
                                                    .expandButton
                                                    .getContext()
                                                    .getResources()
                                                    .getQuantityText(R.plurals.schematic_expand_button, stopCount)),
                                    Integer.valueOf(stopCount)));
                    expandViewHolder.expandButton.setContentDescription(
                            expandViewHolder
                                    .expandButton
                                    .getContext()
                                    .getString(R.string.accessible_show_stops, Integer.valueOf(stopCount)));

                    if (DisplayUtils.isRtl()) {
                        expandViewHolder.expandButton.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.arrow_down, 0);
                    } else {
                        expandViewHolder.expandButton.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.arrow_down, 0, 0, 0);
                    }
                }
                // ClickActionListener receives this button's StepInfo, which carries the leg
                // index, along with the constant 5.
                expandViewHolder.expandButton.setOnClickListener(
                        new ClickActionListener(
                            5, this, stepInfo));
                expandViewHolder.schematic.setService(service, 3);
                break;
            }
            case 4: {
                LegViewHolder2 legViewHolder = (LegViewHolder2) viewHolder;

                // Leg header row. The icon data is only replaced when an icon resolver exists and
                // reports ready; otherwise the icon keeps its previous data.
                if (lineIcons != null && lineIcons.isReady()) {
                    legViewHolder.lineIcon.setIconData(
                            lineIcons.resolveIcon(service.lineId, service.getLineNumber()));
                }
                viewHolder.itemView.setOnClickListener(
                        new AdvertClickListener(1, leg, this));

                // The icon's corner radius is 16dp converted to pixels.
                legViewHolder.lineIcon.setRadiusPixels(DisplayUtils.dpToPx(16f));
                legViewHolder.lineIcon.setService(service);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. After measuring, the layout width is
                // pinned to the icon's desired width, and a new layout pass is requested so the
                // width takes effect.
                legViewHolder.lineIcon.measure(-2, -2);
                legViewHolder.lineIcon.getLayoutParams().width =
                        legViewHolder.lineIcon.getDesiredWidth();
                legViewHolder.lineIcon.requestLayout();
                int durationMins = this.journey
                        .getLeg(this.getStopIndex(n))
                        .getDurationMins();
                String minsString = "";
                String durationString = "";

                // Example: 90 minutes gives hr 1 and min 30, so for_hr_min is used; 60 gives min 0
                // and for_hr_exact; 25 uses the schematic_line_duration plural.
                if (durationMins >= 60) {
                    int hr = durationMins / 60;
                    int min = durationMins % 60;

                    if (min == 0) {
                        durationString =
                                legViewHolder
                                        .durationText
                                        .getContext()
                                        .getResources()
                                        .getString(R.string.for_hr_exact, Integer.valueOf(hr));
                    } else {
                        durationString =
                                legViewHolder
                                        .durationText
                                        .getContext()
                                        .getResources()
                                        .getString(R.string.for_hr_min, Integer.valueOf(hr), Integer.valueOf(min));
                    }

                    legViewHolder.durationText.setText(durationString);
                } else {
                    minsString =
                            legViewHolder
                                    .durationText
                                    .getContext()
                                    .getResources()
                                    .getQuantityString(
                                            R.plurals.schematic_line_duration, durationMins, Integer.valueOf(durationMins));
                    durationString = String.format(minsString, Integer.valueOf(durationMins));
                    legViewHolder.durationText.setText(durationString);
                }

                // Walk services show a fixed label. Their accessibility text appends the duration
                // string built above.
                if (service.isWalk()) {
                    legViewHolder.lineNameText.setText(
                            legViewHolder.lineNameText.getContext().getString(R.string.walk_leg));
                    legViewHolder.lineNameText.setContentDescription(
                            legViewHolder.lineNameText.getContext().getString(R.string.route_accessible_walk)
                                    + " "
                                    + durationString);
                } else {
                    // Transit services show the line name, coloured from the service's
                    // line_background_color string as parsed by Color.parseColor, for example a
                    // #RRGGBB value.
                    String lineColour = service.json.optString("line_background_color");

                    legViewHolder.lineNameText.setText(service.getLineName());
                    legViewHolder.lineNameText.setContentDescription(service.getLineName());
                    legViewHolder.lineNameText.setTextColor(Color.parseColor(lineColour));
                }

                // optString gives an empty string when headsign is missing, and an empty headsign
                // hides the destination line.
                String headsign  = ((JSONObject) leg.json).optString("headsign");
                if (headsign.length() > 0) {
                    String towards =
                            legViewHolder.durationText.getContext()
                                    .getString(R.string.schematic_towards, new Object[]{headsign});
                    legViewHolder.destinationText.setVisibility(View.VISIBLE);
                    // Bold and theme colour go on the first occurrence of the headsign in the
                    // towards sentence; when it is not found, no span is added.
                    final int start = towards.indexOf(headsign);
                    final int end = start + headsign.length();
                    final SpannableStringBuilder ssb = new SpannableStringBuilder(towards);
                    if (start >= 0 && end >= start) {
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(
                                new ForegroundColorSpan(
                                        ThemeColors.resolveColor(R.attr.colorOnBackground, legViewHolder.destinationText)),
                                start,
                                end,
                                33);
                    }

                    legViewHolder.destinationText.setText(ssb);

                } else {
                    legViewHolder.destinationText.setVisibility(View.GONE);
                }
                // The header uses the same schematic variant 3 as the expand row.
                legViewHolder.schematicImage.setService(service, 3);
                break;
            }

            case 3: {
                // Arrival row closing a journey whose last leg is transit. It follows the same
                // wording rules as type 13 but has no separate leg time.
                TextView arriveBy = ((SimpleViewHolder)viewHolder).titleText;

                String arriveByTime = leg.getArrivalTimeText(arriveBy.getContext());

                viewHolder.itemView.setOnClickListener(
                        new TimeStepClickListener(this, n, 5));

                // Same fallback as type 13: without arrival text, the journey's total duration is
                // shown as hours, hours and minutes, or minutes.
                if (arriveByTime == null || arriveByTime.length() == 0) {
                    List arriveBySpanList = new ArrayList();
                    arriveBySpanList.add(new StyleSpan(Typeface.BOLD));
                    arriveBySpanList.add(
                            new ForegroundColorSpan(
                                    ThemeColors.resolveColor(R.attr.colorOnBackground, arriveBy)));

                    String arriveInString;
                    SpannableStringBuilder arriveInSsb;
                    int durationMins = journey.getDurationMins();
                    if (durationMins >= 60) {
                        int hours = durationMins / 60;
                        int mins = durationMins % 60;
                        if (mins == 0) {

                            String hourText =
                                    arriveBy
                                            .getContext()
                                            .getResources()
                                            .getString(R.string.x_hours, Integer.valueOf(hours));

                            arriveInString = arriveBy.getContext().getString(R.string.arrive_in, new Object[]{hourText});
                            arriveInSsb = new SpannableStringBuilder(arriveInString);

                            com.bumptech.glide.d_2.l0(arriveInSsb, hourText, arriveBySpanList);
                        } else {
                            // As in type 13, the separate hour and minute strings go to two d_2.m0
                            // calls with separate span lists.
                            final String hoursTxt = LogHelper.formatNumber("", hours);
                            final String minsTxt = LogHelper.formatNumber("", mins);

                            String hourText =
                                    arriveBy
                                            .getResources()
                                            .getString(
                                                    R.string.x_hours_x_mins, Integer.valueOf(hours), Integer.valueOf(mins));
                            arriveInString = arriveBy.getContext().getString(R.string.arrive_in, new Object[]{hourText});
                            arriveInSsb = new SpannableStringBuilder(arriveInString);

                            com.bumptech.glide.d_2.m0(arriveInSsb, hoursTxt, arriveBySpanList, false);

                            final List minsSpanList = new ArrayList();
                            minsSpanList.add(new StyleSpan(Typeface.BOLD));
                            minsSpanList.add(
                                    new ForegroundColorSpan(
                                            ThemeColors.resolveColor(R.attr.colorOnBackground, arriveBy)));

                            com.bumptech.glide.d_2.m0(arriveInSsb, minsTxt, minsSpanList, true);
                        }
                    } else {
                        String minsTxt =
                                arriveBy
                                        .getContext()
                                        .getResources()
                                        .getQuantityString(
                                                R.plurals.time_mins,
                                                journey.getDurationMins(),
                                                Integer.valueOf(journey.getDurationMins()));

                        arriveInString = arriveBy.getContext().getString(R.string.arrive_in, new Object[]{minsTxt});
                        arriveInSsb = new SpannableStringBuilder(arriveInString);


                        com.bumptech.glide.d_2.l0(arriveInSsb, minsTxt, arriveBySpanList);

                    }
                    arriveBy.setText(arriveInSsb);
                    arriveBy.setContentDescription(arriveInString);
                } else {
                    Date arrivalTime = leg.getArrivalDate();
                    // A missing arrival date shows the time alone; a date on today's calendar day
                    // also shows the time alone.
                    if(arrivalTime != null) {
                        Calendar arriveCal = Calendar.getInstance();
                        arriveCal.setTime(arrivalTime);

                        Calendar now = Calendar.getInstance();

                        // Same calendar-day test; a match shows only the time.
                        if (now.get(Calendar.YEAR) == arriveCal.get(Calendar.YEAR)
                                && now.get(Calendar.DAY_OF_YEAR) == arriveCal.get(Calendar.DAY_OF_YEAR)) {
                            setTimeText(arriveBy, arriveByTime, true);
                        } else {
                            String dTime = TimePickerViewModel.formatDayLabel(arriveBy.getContext(), arrivalTime, true);
                            setDayTimeText(arriveBy, arriveByTime, dTime, true);
                        }
                    } else {
                        setTimeText(arriveBy, arriveByTime, true);
                    }
                }
                break;
            }
            case 2: {
                ChangeViewHolder changeViewHolder = (ChangeViewHolder) viewHolder;

                // Change row between two transit legs with no wait; the station is where the
                // current leg arrives.
                String changeAt = leg.getArrivalName(this.names);
                String changeAtStr = changeViewHolder.changeAtText.getContext().getString(R.string.change_at, new Object[]{ changeAt });

                // The station name is styled only where it appears verbatim in the localised
                // sentence.
                int changeAtStrt = changeAtStr.indexOf(changeAt);

                int changeAtEnd = (changeAt).length() + changeAtStrt;

                viewHolder.itemView.setOnClickListener(
                        new TimeStepClickListener(
                        this, n, 3));

                SpannableStringBuilder spannableChangeAt = new SpannableStringBuilder(changeAtStr);
                if (changeAtStrt >= 0 && changeAtEnd >= changeAtStrt) {
                    spannableChangeAt.setSpan(new StyleSpan(Typeface.BOLD), changeAtStrt, changeAtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableChangeAt.setSpan(
                            new ForegroundColorSpan(
                                    ThemeColors.resolveColor(R.attr.colorOnBackground, changeViewHolder.changeAtText)),
                            changeAtStrt,
                            changeAtEnd,
                            33);
                }
                changeViewHolder.changeAtText.setText(spannableChangeAt);
                changeViewHolder.changeAtText.setContentDescription(changeAtStr);

                // The departures link is hidden on change rows.
                changeViewHolder.seeDeparturesText.setVisibility(View.GONE);
                break;
            }
            case 1: {
                DepartureViewHolder departureViewHolder = (DepartureViewHolder) viewHolder;
                // Departure row for a journey that starts on transit, showing the first leg's
                // set-off time.
                TextView setOffText = departureViewHolder.setOffText;

                String setOffTime = leg.getDepartureTimeText(departureViewHolder.setOffText.getContext());

                // Rows 1 and 4 use AdvertClickListener with the leg, passing 0 for the departure
                // row and 1 for the line header.
                viewHolder.itemView.setOnClickListener(
                        new AdvertClickListener(
                        0, leg, this));

                // Display 'Set off at [time]' / 'Set off [day] at [time]'
                if (setOffTime != null && setOffTime.length() != 0) {
                    Date departureTime = leg.getDepartureDate();

                    // Without a parsed date the time is shown alone; otherwise the calendar-day
                    // test below decides whether a day label is added.
                    if (departureTime == null) {
                        setTimeText(setOffText, setOffTime, false);
                    } else {
                        Calendar departureCal = Calendar.getInstance();
                        departureCal.setTime(departureTime);

                        Calendar now = Calendar.getInstance();
                        // Same calendar-day test; a match shows only the time, otherwise the day
                        // label is added.
                        if (now.get(Calendar.YEAR) == departureCal.get(Calendar.YEAR)
                                && now.get(Calendar.DAY_OF_YEAR) == departureCal.get(Calendar.DAY_OF_YEAR)) {
                            setTimeText(setOffText, setOffTime, false);
                        } else {
                            String dTime = TimePickerViewModel.formatDayLabel(setOffText.getContext(), departureTime, true);
                            setDayTimeText(setOffText, setOffTime, dTime, false);
                        }
                    }
                } else {
                    setOffText.setText(setOffText.getContext().getString( R.string.set_off));
                    setOffText.setContentDescription(setOffText.getContext().getString(R.string.set_off));
                }

                // The departures link is hidden on the departure row too.
                departureViewHolder.departuresText.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int n) {
        // Each view type maps to one layout and holder class. Types 8 and 11 share
        // schematic_line_end, and 7 and 10 share schematic_line_start. Any type outside 1 to 14
        // yields null.
        switch (n) {
            default: {
                return null;
            }
            case 14: {
                ChangeWaitViewHolder holder =
                        new ChangeWaitViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_change_wait, parent, false));

                return holder;
            }
            case 13: {
                TransitLegViewHolder holder =
                        new TransitLegViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_walk_terminus_end, parent, false));

                return holder;
            }
            case 12: {
                FinalLegViewHolder holder =
                        new FinalLegViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_walk_terminus_start, parent, false));

                return holder;
            }
            case 11:
            case 8: {
                LegViewHolder holder =
                        new LegViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_line_end, parent, false));

                return holder;
            }
            case 10:
            case 7: {
                SchematicStopViewHolder holder =
                        new SchematicStopViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent,
                                        R.layout.schematic_line_start,
                                        parent,
                                        false));

                return holder;
            }
            case 9: {
                WalkLegViewHolder holder =
                        new WalkLegViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_walk, parent, false));

                return holder;
            }
            case 6: {
                ExtraStopViewHolder holder =
                        new ExtraStopViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent,
                                        R.layout.schematic_intermediate,
                                        parent,
                                        false));

                return holder;
            }
            case 5: {
                SchematicViewHolder holder =
                        new SchematicViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_expand_button, parent, false));
                return holder;
            }
            case 4: {
                LegViewHolder2 holder =
                        new LegViewHolder2(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_line, parent, false));

                return holder;
            }
            // The arrival row uses the generic SimpleViewHolder; its titleText is looked up here
            // as the schematic_arrive_by view and later read by the type 3 binding.
            case 3: {
                View v2 = com.google.android.gms.internal.ads.a_2.l(
                        parent, R.layout.schematic_end, parent, false);
                SimpleViewHolder holder = new SimpleViewHolder(v2);
                holder.titleText = (TextView) v2.findViewById(R.id.schematic_arrive_by);

                return holder;
            }
            case 2: {
                ChangeViewHolder holder =
                        new ChangeViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_change, parent, false));

                return holder;
            }
            case 1: {
                DepartureViewHolder holder =
                        new DepartureViewHolder(
                                com.google.android.gms.internal.ads.a_2.l(
                                        parent, R.layout.schematic_start, parent, false));

                return holder;
            }
        }
    }


    /**
     * Picks arrive_by or set_off_at and formats it with time, then bolds and theme-colours the
     * first occurrence of time. time must be non-null because its length is read; callers only
     * pass non-empty text. The content description is the same sentence without spans.
     */
    public static void setTimeText(TextView view, String time, boolean arrive) {
        String timeString = view.getContext().getString(arrive ? R.string.arrive_by : R.string.set_off_at , new Object[]{ time });

        // If the localised sentence does not contain time verbatim, start is -1 and neither span
        // is added.
        int start = timeString.indexOf(time);
        int end = timeString.indexOf(time) + time.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(timeString);
        if (start >= 0 && end >= start) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new ForegroundColorSpan(ThemeColors.resolveColor(R.attr.colorOnBackground, view)),
                    start,
                    end,
                    33);
        }
        view.setText(ssb);
        view.setContentDescription(timeString);
    }

    /**
     * Like setTimeText, but with a day label: the format receives day first and time second, and
     * each is styled at its first occurrence when found. Both strings must be non-null.
     */
    public static void setDayTimeText(TextView view, String time, String day, boolean arrive) {
        String timeString = view.getContext().getString(arrive ? R.string.arrive_day_by : R.string.set_off_day_by , new Object[]{ day, time });

        // The time and day positions are found independently, and each range is checked before its
        // spans are set.
        int timeStart = timeString.indexOf(time);
        int timeEnd = timeString.indexOf(time) + time.length();
        int dayStart = timeString.indexOf(day);
        int dayEnd = timeString.indexOf(day) + day.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(timeString);

        // The styling for the actual time
        if (timeStart >= 0 && timeEnd >= timeStart) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), timeStart, timeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new ForegroundColorSpan(ThemeColors.resolveColor(R.attr.colorOnBackground, view)),
                    timeStart,
                    timeEnd,
                    33);
        }

        // The styling for the date
        if (dayStart >= 0 && dayEnd >= dayStart) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), dayStart, dayEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new ForegroundColorSpan(ThemeColors.resolveColor(R.attr.colorOnBackground, view)),
                    dayStart,
                    dayEnd,
                    33);
        }

        view.setText(ssb);
        view.setContentDescription(timeString);
    }
}
