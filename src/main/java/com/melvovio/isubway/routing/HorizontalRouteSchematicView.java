/*
 * Draws a journey as a horizontal strip of coloured legs whose widths are proportional to their
 * durations, with walking legs as dotted runs, white rings at the two ends, ringed dots at each
 * interchange, and a line icon or label above each leg. setRoute supplies the journey and
 * onSizeChanged supplies the dimensions; each calls setUpInternal, which rebuilds the legs only
 * once both are present. setUpInternal turns each journey leg into a RouteLeg with paints, icon
 * and duration, and then lengthens legs too short to draw by taking minutes from the longest leg.
 * onDraw reads only the prepared legs and the size fields.
 */
package com.melvovio.isubway.routing;

import app.map.DisplayUtils;
import app.transit.model.Journey;
import log.Logger2;
import model.Service;
import model.ServiceRepository;
import app.navigation.RouteViewModel;
import app.journey.RouteLeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melvovio.isubway.view.LineView;

import java.util.ArrayList;

import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

public class HorizontalRouteSchematicView extends View {

    /**
     * One density-independent pixel in pixels; the gap between walking dots is two of these.
     */
    public static final int unitPx = (int) DisplayUtils.dpToPx(1.0f);

    /**
     * Source of the journey, the route data and the station icon index; it must be set through
     * setRoute before setUpInternal can build any leg.
     */
    public RouteViewModel routeViewModel;
    public ServiceRepository serviceCatalog;
    public Journey journey;

    public final Paint backgroundPaint = new Paint();
    public final Paint whitePaint = new Paint();
    public final Paint blackPaint = new Paint();
    public final Paint greyPaint = new Paint();

    /**
     * Rebuilt on every setUpInternal call; onDraw draws the placeholder shape while it is empty.
     */
    public final ArrayList<RouteLeg> legs = new ArrayList<>();

    /**
     * Stays 0 until the first onSizeChanged, and setUpInternal does nothing while it is 0.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int verticalPadding = 0;
    public int legHeight = 0;
    public int stationSize = 0;
    public int dotSize = 0;
    public int ringRadius = 0;
    public int dotRadius = 0;
    public final int horizontalMargin = (int) DisplayUtils.dpToPx(16f);

    /**
     * Scale from leg minutes to pixels, truncated to a whole number in setUpInternal; every x
     * position in onDraw is derived from it.
     */
    public float pixelsPerMinute = 0f;
    /**
     * Sum of leg durations before any stealing; since stealing moves minutes without changing the
     * total, onDraw can still use it to place the end station.
     */
    public int journeyDuration = 0;

    public HorizontalRouteSchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives each leg a start time equal to the sum of the durations of the legs before it, for
     * example durations 5, 10 and 3 give starts 0, 5 and 15 and an end at 18. With
     * displayDurations set it first pads each leg except the last: a walk gains 6 minutes, and a
     * transit leg followed by another transit leg gains 3, as does that next leg. setUpInternal
     * passes false, so there durations are only read.
     */
    private void setLegStartTimes(boolean displayDurations) {

        Logger2.debug("HorizontalRouteSchematicView", "setLegStartTimes");

        int runningTotal = 0;

        for(int n = 0; n < legs.size(); n++) {
            RouteLeg leg = legs.get(n);
            leg.startTime = runningTotal;

            // The last leg is never padded, because the padding refers to the leg after it.
            if (displayDurations && n < legs.size()-1) {
                if (leg.walking) {
                    // this leg is a walk, mark the platform gap as the time to get to it
                    leg.duration += 6;
                } else if(!legs.get(n + 1).walking) {
                    // this is a public transit leg, mark a gap before and after
                    leg.duration += 3;
                    legs.get(n + 1).duration += 3;
                }
            }

            Logger2.debug("HorizontalRouteSchematicView", "setLegStartTimes leg["+n+"] start["+runningTotal+"] duration["+leg.duration+"]");
            runningTotal += leg.duration;
        }

        Logger2.debug("HorizontalRouteSchematicView", "setLegStartTimes end at["+runningTotal+"]");
    }

    /**
     * Builds the legs and the time-to-pixel scale from journey and viewWidth, then widens narrow
     * legs. It is safe to call in either order from setRoute or onSizeChanged, because it returns
     * early without a width and leaves legs empty without a journey.
     */
    public final void setUpInternal() {

        if(viewWidth == 0) {
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal not ready yet");
            return;
        }

        // The paints are reset on every call because onDraw turns backgroundPaint opaque grey in
        // edit mode.
        backgroundPaint.setColor(getContext().getColor(R.color.color_on_background_50));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(255 / 2);

        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setAlpha(255);

        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setAlpha(255);

        greyPaint.setColor(Color.DKGRAY);
        greyPaint.setAntiAlias(true);
        greyPaint.setAlpha(255);

        legs.clear();

        if(journey == null) {
            return;
        }

        journeyDuration = 0;

        for(int n = 0; n < journey.getLegCount(); n++) {

            Logger2.debug("HorizontalRouteSchematicView", "leg is "+journey.getLeg(n).getDescription());

            RouteLeg leg = new RouteLeg();

            leg.walking = false;

            // Each journey leg carries its own JSON; when it has no embedded "service" object, the
            // service is looked up in the catalog by the leg's service id.
            JSONObject route = (JSONObject)journey.getLeg(n).json;
            JSONObject service = route.optJSONObject("service");
            if(service == null) {
                service = serviceCatalog.getService(journey.getLeg(n).getServiceId()).json;
            }

            Service newService = new Service(service);

            // A missing or unparseable line_background_color gives LineView's grey.
            leg.color = LineView.lineColour(newService);

            leg.duration = journey.getLeg(n).getDuration();
            journey.getLeg(n).getDuration();
            // A zero-minute leg is counted as one minute, so that every leg has some width and
            // journeyDuration is above zero whenever there is a leg.
            if(leg.duration == 0) {
                leg.duration = 1;
            }

            journeyDuration += leg.duration;

            String svgIcon = routeViewModel.getStationIndex().getIcon(newService.id, newService.getType());

            if(svgIcon != null) {
                byte[] decodedString = Base64.decode(svgIcon, Base64.DEFAULT);
                leg.icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }

            leg.label = newService.getLabel();

            // The text colour comes from label_content_color, then line_content_color, and
            // otherwise is white. A non-empty value must be a string that Color.parseColor
            // accepts, or that call throws.
            String labelColor = service.optString("label_content_color", "");
            if(labelColor.length() == 0) {
                labelColor = service.optString("line_content_color", "");
            }

            leg.textPaint = new Paint();
            leg.textPaint.setAlpha(255);
            if(labelColor.length() > 0) {
                leg.textPaint.setColor(Color.parseColor(labelColor));
            } else {
                leg.textPaint.setColor(Color.WHITE);
            }
            leg.textPaint.setTextAlign(Paint.Align.CENTER);
            leg.textPaint.setAntiAlias(true);
            leg.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // Half of legHeight is truncated to an int first, so a one-character label is drawn
            // larger. For example, legHeight 40 gives size 28 for one character and 20 for longer
            // labels.
            if(leg.label != null) {
                if (leg.label.length() == 1) {
                    leg.textPaint.setTextSize((float) (legHeight / 2 * 1.4));
                } else {
                    leg.textPaint.setTextSize(legHeight / 2);
                }
            }

            // A walking leg takes its icon from the walk drawable, rasterised at the drawable's
            // own size. Other legs get a line bitmap sized at half of legHeight.
            if(newService.isWalk() == true) {
                leg.walking = true;
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_transport_walk);
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                leg.icon = bitmap;
            } else {
                leg.icon = LineView.createLineBitmap(getContext(), routeViewModel, newService, legHeight / 2);
            }

            leg.paint = new Paint();
            leg.paint.setColor(leg.color);
            leg.paint.setAlpha(255);
            leg.paint.setAntiAlias(true);
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal added leg");
            legs.add(leg);
        }

        // set start times for all the legs

        if(journeyDuration > 0) {
            // Both operands are ints, so the quotient is truncated before it is stored as a float.
            // For example, width 1000, a 32 px margin and 25 minutes give (1000 - 64) / 25 = 37.
            pixelsPerMinute = ((viewWidth - horizontalMargin * 2) / journeyDuration);
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal total width = "+viewWidth);
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal journey duration = "+journeyDuration);
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal pixels per minute = "+pixelsPerMinute);

            // set tentative start times
            setLegStartTimes(false);

            // now let each leg that is too narrow take minutes from the longest leg
            int maxCurrentWidth = (dotRadius * 2 + ringRadius * 2);
            // The two end legs need room for a station ring as well as a dot, and middle legs need
            // only one and a half interchange dots. With height 100 and density 2, stationSize is
            // 34, dotRadius is 25 and ringRadius is 13, so the ends need 76 px and the middle legs
            // need 75 px.
            int maxActiveWidth = dotRadius * 3;
            for(int n = 0; n < legs.size(); n++) {
                int minWidth = maxActiveWidth;
                if(n == 0 || n == legs.size() - 1 ) {
                    minWidth = maxCurrentWidth;
                }

                Logger2.debug("HorizontalRouteSchematicView", "setUpInternal leg ["+n+"] duration = "+legs.get(n).duration);

                // Each pass moves one minute from the currently longest leg to this leg and
                // recomputes start times, until the leg is wide enough. The comparison is strict,
                // so on a tie this leg counts as the richest and the loop stops. This also ends
                // the loop when pixelsPerMinute is 0 and no leg can ever be wide enough.
                while(true) {

                    int legWidth = (int) (legs.get(n).duration * pixelsPerMinute);
                    boolean stealForThisLeg = legWidth < minWidth;

                    Logger2.debug("HorizontalRouteSchematicView", "leg [" + n + "] duration[" + legs.get(n).duration + "] pixels[" + legWidth + "] minWidth[" + minWidth + "] steal?[" + stealForThisLeg + "]");

                    if (stealForThisLeg) {
                        Logger2.debug("HorizontalRouteSchematicView", "leg [" + n + "] wants to steal");

                        int richestLegNumber = n;
                        int richestLegDuration = legs.get(n).duration;

                        Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich poor leg[" + n + "] duration[" + richestLegDuration + "]");
                        for(int other = 0; other < legs.size(); other++) {
                            if (richestLegDuration < legs.get(other).duration) {
                                richestLegDuration = legs.get(other).duration;
                                richestLegNumber = other;
                            }
                        }

                        Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich richest leg[" + richestLegNumber + "] duration[" + richestLegDuration + "]");

                        if (richestLegNumber != n) {
                            legs.get(richestLegNumber).duration--;
                            legs.get(n).duration++;
                            setLegStartTimes(false);

                            Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich leg[" + n + "] stole");
                        } else {
                            Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich leg[" + n + "] did not steal");
                            // no longer leg to take from, move on to the next one
                            break;
                        }
                    } else {
                        Logger2.debug("HorizontalRouteSchematicView", "leg [" + n + "] will not steal");
                        break;
                    }
                }
            }

        }
    }

    /**
     * Lays out the strip in two passes. Legs, stations and interchanges are drawn on a canvas that
     * is mirrored for right-to-left layouts. Icons and labels are drawn after the canvas is
     * restored, with x positions flipped by hand, so that text is not mirrored.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        Logger2.debug("HorizontalRouteSchematicView", "onDraw");

        // With no legs, or in the layout editor, a neutral rounded bar and a circle stand in for
        // the route.
        if(isInEditMode() == true || legs.size() == 0) {

            if(isInEditMode() == true) {
                backgroundPaint.setColor(Color.GRAY);
                backgroundPaint.setAlpha(255 / 1);
                backgroundPaint.setAntiAlias(true);
            }
            canvas.drawRoundRect(
                    horizontalMargin,
                    verticalPadding * 2 + legHeight,
                    this.viewWidth - horizontalMargin,
                    verticalPadding * 2 + legHeight + stationSize,
                    legHeight / 2,
                    legHeight / 2,
                    backgroundPaint);

            canvas.drawCircle(
                    (horizontalMargin + (this.viewWidth - horizontalMargin) / 2),
                    legHeight / 2 + verticalPadding * 1,
                    legHeight / 2,
                    backgroundPaint);

            return;
        }

        // check whether this is RTL
        boolean isRtl = DisplayUtils.isRtl();

        canvas.save();
        if(isRtl) {
            // mirror the canvas for right-to-left layouts
            canvas.scale(-1.0f, 1.0f, (viewWidth / 2.0f), (viewHeight / 2.0f));
        }

        // Multiplying by fully transparent colour leaves zero alpha, which clears the canvas.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);

        // spread the width left over by the legs evenly between them
        int lastLegStarts = (int)(legs.get(legs.size()-1).startTime * pixelsPerMinute);
        int lastLegEnds = (int)(legs.get(legs.size()-1).duration * pixelsPerMinute) + lastLegStarts;


        int allLegsWidth = lastLegEnds;
        // Pixels that remain after the truncated leg widths and both margins are split equally
        // among the legs. Leg n is shifted right by n shares and widened by one share. For
        // example, legs of 5, 10 and 10 minutes at 37 px per minute end at 925, giving (1000 - 925
        // - 64) / 3 = 3 px per leg.
        int spanPerLeg = (viewWidth - allLegsWidth - horizontalMargin * 2)/legs.size();
        // draw the legs
        for(int n = 0; n < legs.size(); n++) {

            RouteLeg currentLeg = legs.get(n);

            // For example, the second leg starts at 5 * 37 + 32 + 3 = 220 and ends at 220 + 370 +
            // 3 = 593.
            int legStarts = (int)(currentLeg.startTime * pixelsPerMinute + horizontalMargin + spanPerLeg * n);
            int legEnds = (int)(currentLeg.duration * pixelsPerMinute + legStarts + spanPerLeg);

            if(currentLeg.walking == false) {
                canvas.drawRoundRect(
                        legStarts,
                        verticalPadding * 2 + legHeight,
                        legEnds,
                        verticalPadding * 2 + legHeight + stationSize,
                        legHeight / 2,
                        legHeight / 2,
                        currentLeg.paint);
            } else {
                int availableRect = legEnds - legStarts;
                int usedRect = legEnds - legEnds;

                Logger2.debug("HorizontalRouteSchematicView", "space for walking dots ["+availableRect+"] rect ["+usedRect+"]");
                Logger2.debug("HorizontalRouteSchematicView", "space for all ["+(availableRect + usedRect)+"] radius ["+dotRadius * 4+"]");
                if(usedRect > availableRect) {
                    int fuellen = dotRadius * 4;
                }

                // The number of walking dots is how many dot-plus-gap steps fit in the leg. For
                // example, 100 px with dotSize 20 and unitPx 2 gives 100 / 24 = 4 dots, whose
                // centres start half a dot in from the leg start and advance 24 px each.
                int fuellig = (availableRect/(dotSize + unitPx * 2));
                Logger2.debug("HorizontalRouteSchematicView","number of walking dots = "+fuellig);

                int trackHeight = (stationSize - dotSize);
                int dotsLeft = fuellig;
                int dotStartX = (legStarts)+(dotSize / 2);
                int dotSpacing = unitPx;
                while (dotsLeft > 0) {
                    int trackTop = (verticalPadding * 2 + legHeight);

                    int top = trackHeight / 2 + trackTop;

                    canvas.drawCircle(
                            dotStartX,
                            top + dotSize / 2,
                            dotSize / 2,
                            currentLeg.paint);
                    dotStartX += dotSpacing * 2 + dotSize;
                    dotsLeft--;
                }

                // center the icon on the midpoint of the walking leg
                int legMidpoint = (legEnds + legStarts) / 2;

                // A walking leg's icon is a square of side legHeight, placed in the top band above
                // its dots.
                int startX = legMidpoint - legHeight / 2;
                int endX = legMidpoint + legHeight / 2;

                RectF iconRect = new RectF(
                        startX,
                        verticalPadding,
                        endX,
                        verticalPadding + legHeight);
                if (currentLeg.icon != null) {
                    canvas.drawBitmap(currentLeg.icon, null, iconRect, null);
                }
            }
        }

        // draw first and last aka "terminus" stations
        {

            // for a walking leg, draw the whole circle
            if (legs.get(0).walking) {
                // The start station sits at the left margin. A walking first leg has no bar under
                // it, so a filled circle in the leg colour is drawn before the white ring.
                canvas.drawCircle(
                        horizontalMargin + (stationSize / 2),
                        verticalPadding * 2 + stationSize / 2 + legHeight,
                        stationSize / 2,
                        legs.get(0).paint);
            }
            // then draw the ring
            canvas.drawCircle(
                    horizontalMargin + (stationSize / 2),
                    verticalPadding * 2 + stationSize / 2 + legHeight,
                    ringRadius,
                    whitePaint);

            // for a walking leg, draw the whole circle
            if (legs.get(legs.size()-1).walking) {

                // The end station is placed from the total duration and all the per-leg shares,
                // which is the right edge of the last leg.
                float endCircleLeft = pixelsPerMinute * journeyDuration + horizontalMargin + legs.size() * spanPerLeg;

                canvas.drawCircle(
                        endCircleLeft - stationSize / 2,
                        verticalPadding * 2 + stationSize / 2 + legHeight,
                        stationSize / 2,
                        legs.get(legs.size()-1).paint);
            }

            Logger2.debug("HorizontalRouteSchematicView", "onDraw endCircle at [" + (pixelsPerMinute * journeyDuration + horizontalMargin - stationSize / 2) + "] radius [" + stationSize / 2 + "]");

            float endCircleLeft = pixelsPerMinute * journeyDuration + horizontalMargin + legs.size() * spanPerLeg;

            canvas.drawCircle(
                    endCircleLeft - stationSize / 2,
                    verticalPadding * 2 + stationSize / 2 + legHeight,
                    ringRadius,
                    whitePaint);
        }

        // draw interchange stations
        for(int n = 1; n < legs.size(); n++) {

            // Uses the same formula as leg n's start edge, so the interchange sits exactly on the
            // join between legs.
            int changePoint = spanPerLeg * n + (int)(legs.get(n).startTime * pixelsPerMinute + horizontalMargin);

            getResources();
            // dotRadius is 4 dp larger than the white circle drawn over it, so only a black
            // outline of the black dot remains visible.
            canvas.drawCircle(
                    changePoint,
                    verticalPadding * 2 + stationSize / 2 + legHeight,
                    dotRadius,
                    blackPaint);
            canvas.drawCircle(
                    changePoint,
                    verticalPadding * 2 + stationSize / 2 + legHeight,
                    stationSize / 2,
                    whitePaint);

            Logger2.debug("HorizontalRouteSchematicView", "onDraw change at ["+changePoint+"] radius ["+stationSize / 2+"]");
        }

        // Balances the save above; everything after this is drawn unmirrored.
        canvas.restore();

        // draw text labels
        for(int n = 0; n < legs.size(); n++) {

            RouteLeg currentLeg = legs.get(n);

            int legStarts = (int)(currentLeg.startTime * pixelsPerMinute + horizontalMargin + spanPerLeg * n);
            int legEnds = (int)(currentLeg.duration * pixelsPerMinute + legStarts + spanPerLeg);

            if(isRtl) {
                // Mirrors the leg's x range by hand to match the scaled canvas, since labels are
                // drawn after restore.
                int flippedStarts = viewWidth - legEnds;
                legEnds = viewWidth - legStarts;
                legStarts = flippedStarts;
            }

            if (currentLeg.walking == false) {
                int centerx = (legEnds + legStarts) / 2;

                if (currentLeg.icon != null) {
                    RectF iconRect = new RectF(
                            centerx - currentLeg.icon.getWidth() / 2,
                            verticalPadding,
                            centerx + currentLeg.icon.getWidth() / 2,
                            verticalPadding + currentLeg.icon.getHeight());
                    // A transit leg's icon is centred over the leg at its own bitmap size. Only
                    // when there is no icon is a coloured disc with the label drawn instead.
                    canvas.drawBitmap(currentLeg.icon, null, iconRect, currentLeg.paint);
                } else {
                    canvas.drawCircle(
                            centerx,
                            verticalPadding + legHeight / 2,
                            legHeight / 2,
                            currentLeg.paint);

                    // The baseline is shifted by half of ascent plus descent, so the text is
                    // vertically centred on the disc centre.
                    int midy = (int) ((verticalPadding + legHeight / 2) - ((currentLeg.textPaint.descent() + currentLeg.textPaint.ascent()) / 2.0f));
                    if (currentLeg.label != null) {
                        canvas.drawText(currentLeg.label, centerx, midy, currentLeg.textPaint);
                    }
                }
            }
        }

    }

    /**
     * Derives every vertical size from the view height. For example, h = 100 at density 2 gives
     * stationSize 34, legHeight 40, padding 6, dotSize 20, dotRadius 25 and ringRadius 13. It then
     * rebuilds the legs for the new width.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs before the assignment below, so this logs the previous width, which is 0 on the
        // first layout.
        Logger2.debug("HorizontalRouteSchematicView", "onSizeChanged viewWidth [" + viewWidth + "]");

        viewWidth = w;
        viewHeight = h;
        stationSize = (int)(h*0.34);
        legHeight = (int)(h*0.4);
        verticalPadding = (int) (h*0.06);
        dotSize = (int)(stationSize * 0.6);
        dotRadius = (int) (stationSize/2 + 4 * getResources().getDisplayMetrics().density);
        ringRadius = (int) (stationSize/2 - 2 * getResources().getDisplayMetrics().density);

        setUpInternal();
    }

    /**
     * Takes the service catalog and the journey from the view model's current values, then
     * rebuilds. If the view has not been laid out yet, the rebuild waits for onSizeChanged.
     */
    public void setRoute(RouteViewModel routeViewModel) {
        Logger2.debug("HorizontalRouteSchematicView", "setRoute");
        this.routeViewModel = routeViewModel;
        serviceCatalog = (ServiceRepository)routeViewModel.getRouteData().getValue();
        journey = (Journey) routeViewModel.getRouteResult().getValue();
        setUpInternal();
    }
}
