/*
 * Lazily created singleton that decides which onboarding tooltip to show from counters in the
 * "tooltipPrefs" SharedPreferences. initPrefs must run before the counter reads, which use prefs
 * without a null check; checkToShowMapBasedTooltip calls it first. That method tries the map-tap
 * tooltip (id 1), then destination (3), then origin (4), and shows at most one through
 * showMapBasedTooltip, which can chain the search tooltip (2) after the map balloon is dismissed.
 * createTooltipBuilder holds the shared styling, also used by StepThruTimer, and markTooltipShown
 * increments a tooltip's count and logs an analytics event.
 */
package tooltips;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;

import app.navigation.MainViewModel;

import app.bridge.dispatch.ActiveStateChecker;

import com.applovin.sdk.R;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAlign;
import com.skydoves.balloon.BalloonAnimation;

import app.balloon.m_2;
import app.balloon.o_2;

import app.navigation.RouteViewModel;
import app.navigation.RouteDirection;

import app.ui.migration.MigrationTypeFormatter;

import log.Logger2;
import kotlin.math.MathKt;

public final class TooltipManager {
    public static TooltipManager instance;
    /**
     * Null until initPrefs gets a non-null context; markTooltipShown tolerates null but the
     * counter getters do not.
     */
    public SharedPreferences prefs;
    public StepThruTimer stepThruTimer;

    /**
     * Colors come from the context's theme: accent for the background and onPrimary for the text.
     * The auto-dismiss is durationSeconds times 1000L, computed as a long, so 6 gives 6000 ms; the
     * balloon also dismisses when clicked.
     */
    public static Balloon.Builder createTooltipBuilder(LifecycleOwner lifecycleOwner, Context context, int textRes, int durationSeconds) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        int accentColor = typedValue.data;
        TypedValue onPrimaryValue = new TypedValue();
        context.getTheme().resolveAttribute(uk.co.mxdata.madridmetro.R.attr.colorOnPrimary, onPrimaryValue, true);
        int onPrimaryColor = onPrimaryValue.data;
        Balloon.Builder builder = new Balloon.Builder(context);
        float unspecified = Integer.MIN_VALUE;
        // Unit 1 is density-independent pixels, converted with the system display metrics rather
        // than the context's.
        builder.setWidth(MathKt.roundToInt(TypedValue.applyDimension(1, unspecified, Resources.getSystem().getDisplayMetrics())));
        builder.setHeight(MathKt.roundToInt(TypedValue.applyDimension(1, unspecified, Resources.getSystem().getDisplayMetrics())));
        String string = context.getString(textRes);
        builder.setText(string);
        builder.setTextColor(onPrimaryColor);
        builder.setArrowSize(MathKt.roundToInt(TypedValue.applyDimension(1, 10, Resources.getSystem().getDisplayMetrics())));
        builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR);
        builder.setArrowPosition(0.5F);
        float padding = 8;
        builder.setPaddingLeft(MathKt.roundToInt(TypedValue.applyDimension(1, padding, Resources.getSystem().getDisplayMetrics())));
        builder.setPaddingTop(MathKt.roundToInt(TypedValue.applyDimension(1, padding, Resources.getSystem().getDisplayMetrics())));
        builder.setPaddingRight(MathKt.roundToInt(TypedValue.applyDimension(1, padding, Resources.getSystem().getDisplayMetrics())));
        builder.setPaddingBottom(MathKt.roundToInt(TypedValue.applyDimension(1, padding, Resources.getSystem().getDisplayMetrics())));
        builder.setCornerRadius(TypedValue.applyDimension(1, 8.0F, Resources.getSystem().getDisplayMetrics()));
        builder.setBackgroundColor(accentColor);
        builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT);
        builder.setLifecycleOwner(lifecycleOwner);
        builder.setDismissWhenClicked(true);
        builder.setAutoDismissDuration(durationSeconds * 1000L);
        return builder;
    }

    public static TooltipManager getInstance() {
        if (instance == null) {
            instance = new TooltipManager();
        }
        return instance;
    }

    /**
     * False once the map has been tapped or this tooltip has been shown twice; true if never
     * shown; after one showing it needs at least 5 map views, so count 1 with 4 views gives false
     * and with 5 views gives true.
     */
    public final boolean canShowMapTapTooltip() {
        Logger2.debug("c", "getUserMapTapCount = " + this.prefs.getInt("map_tapped_count", 0));
        if (this.prefs.getInt("map_tapped_count", 0) > 0) {
            return false;
        }
        if (getTooltipCount(1) >= 2) {
            return false;
        }
        if (getTooltipCount(1) == 0) {
            return true;
        }
        return getTooltipCount(1) < 2 && getUserMapViewCount() >= 5;
    }

    public final void checkToShowMapBasedTooltip(HomeActivity activity, View view, CardView searchView, MainViewModel mainViewModel, RouteViewModel routeViewModel) {
        Logger2.debug("c", "checkToShowMapBasedTooltip");
        // Needs a view whose context is non-null, or prefs may stay null and the checks below
        // fail.
        initPrefs(view.getContext());
        Logger2.debug("c", "checkToShowMapBasedTooltip canShowMapTapTooltip [" + canShowMapTapTooltip() + "]");
        // The map-tap tooltip is shown only while neither the "station" nor the "route" state is
        // active.
        if (canShowMapTapTooltip() && !ActiveStateChecker.isActive(mainViewModel, "station") && !ActiveStateChecker.isActive(mainViewModel, "route")) {
            Logger2.debug("c", "checkToShowMapBasedTooltip show map tap");
            showMapBasedTooltip(activity, 1, view, searchView, uk.co.mxdata.madridmetro.R.string.tooltip_map_tap);
            return;
        }
        Logger2.debug("c", "checkToShowMapBasedTooltip canShowDestinationTooltip [" + shouldShowDestinationTooltip() + "]");
        // Destination needs the "station" state active and the selected direction TO; otherwise
        // the origin check still runs.
        if (shouldShowDestinationTooltip() && ActiveStateChecker.isActive(mainViewModel, "station")) {
            Logger2.debug("c", "checkToShowMapBasedTooltip station info active");
            if (routeViewModel.getSelectedDirection().getValue() == RouteDirection.TO) {
                Logger2.debug("c", "checkToShowMapBasedTooltip show destination");
                showMapBasedTooltip(activity, 3, view, searchView, uk.co.mxdata.madridmetro.R.string.tooltip_destination);
                return;
            }
        }
        Logger2.debug("c", "checkToShowMapBasedTooltip canShowOriginTooltip [" + shouldShowOriginTooltip() + "]");
        if (shouldShowOriginTooltip() && ActiveStateChecker.isActive(mainViewModel, "station")) {
            Logger2.debug("c", "checkToShowMapBasedTooltip station info active");
            // Origin needs direction FROM, so with the station state active but neither direction
            // selected, no tooltip is shown.
            if (routeViewModel.getSelectedDirection().getValue() == RouteDirection.FROM) {
                Logger2.debug("c", "checkToShowMapBasedTooltip show origin");
                showMapBasedTooltip(activity, 4, view, searchView, uk.co.mxdata.madridmetro.R.string.tooltip_origin);
            }
        }
    }

    /**
     * The count is read under the key from MigrationTypeFormatter.prefKey and defaults to 0 when
     * never written.
     */
    public final int getTooltipCount(int tooltipId) {
        String key = MigrationTypeFormatter.prefKey(tooltipId);
        Logger2.debug("c", "getTooltipCount [" + key + "] = " + this.prefs.getInt(MigrationTypeFormatter.prefKey(tooltipId), 0));
        return this.prefs.getInt(MigrationTypeFormatter.prefKey(tooltipId), 0);
    }

    public final int getUserMapViewCount() {
        Logger2.debug("c", "getUserMapViewCount = " + this.prefs.getInt("map_viewed_count", 0));
        return this.prefs.getInt("map_viewed_count", 0);
    }

    /**
     * Same read as getTooltipCount, reduced to whether the count is above 0.
     */
    public final boolean hasUserSeenTooltip(int tooltipId) {
        String key = MigrationTypeFormatter.prefKey(tooltipId);
        Logger2.debug("c", "hasUserSeenTooltip [" + key + "] = " + this.prefs.getInt(MigrationTypeFormatter.prefKey(tooltipId), 0));
        return this.prefs.getInt(MigrationTypeFormatter.prefKey(tooltipId), 0) > 0;
    }

    public final boolean hasUserTappedTwoStations() {
        Logger2.debug("c", "hasUserTappedTwoStations = " + this.prefs.getBoolean("two_stations_selected", false));
        return this.prefs.getBoolean("two_stations_selected", false);
    }

    /**
     * Only the first call with a non-null context sets prefs; mode 0 is MODE_PRIVATE.
     */
    public final void initPrefs(Context context) {
        if (context != null && this.prefs == null) {
            this.prefs = context.getSharedPreferences("tooltipPrefs", 0);
        }
    }

    /**
     * The map tooltip is counted even if the balloon is already showing or the view is detached,
     * and nothing is posted.
     */
    public final void showMapBasedTooltip(HomeActivity activity, int tooltipId, View view, CardView searchView, int textRes) {
        Logger2.debug("c", "showMapBasedTooltip");
        // Map tooltips auto-dismiss after 6 seconds, have no arrow and take half the available
        // width.
        Balloon.Builder builder = createTooltipBuilder(activity, view.getContext(), textRes, 6);
        builder.setIsVisibleArrow(false);
        builder.setWidthRatio(0.5F);
        Balloon balloon = builder.build();
        Logger2.debug("c", "getUserTappedSearchCount = " + this.prefs.getInt("search_tapped_count", 0));
        // The counts are read before this call's markTooltipShown; search count 0 chains the
        // search tooltip, search count 1 chains it only when the map count is already 2, search
        // count 2 never does, and any recorded search tap blocks it.
        if (this.prefs.getInt("search_tapped_count", 0) <= 0 && getTooltipCount(2) < 2 && (getTooltipCount(2) == 0 || getTooltipCount(1) == 2 && getTooltipCount(2) == 1)) {
            Logger2.debug("c", "search can be shown");
            Balloon.Builder searchBuilder = createTooltipBuilder(activity, searchView.getContext(), uk.co.mxdata.madridmetro.R.string.tooltip_search, 6);
            searchBuilder.setOnBalloonClickListener(new SearchTooltipListener(this));
            Balloon searchBalloon = searchBuilder.build();
            // The search tooltip is shown once the map tooltip is dismissed.
            l8.j_2 nextBalloon = new l8.j_2(balloon, searchBalloon, searchView, 0, 0);
            o_2 dismissAction = new o_2(nextBalloon);
            l8.c_2 dismissListener = new l8.c_2(balloon, dismissAction);
            balloon.getBodyWindow().setOnDismissListener(dismissListener);
        }
        BalloonAlign align = BalloonAlign.TOP;
        // Half the anchor's and balloon's measured sizes, rounded, are passed to the posted m_2
        // runnable together with literal zeros.
        int halfAnchorWidth = MathKt.roundToInt(view.getMeasuredWidth() * 0.5F);
        int halfAnchorHeight = MathKt.roundToInt(view.getMeasuredHeight() * 0.5F);
        int halfBalloonWidth = MathKt.roundToInt(balloon.getMeasuredWidth() * 0.5F);
        int halfBalloonHeight = MathKt.roundToInt(balloon.getMeasuredHeight() * 0.5F);
        boolean flag = builder.getDismissWhenShowAgain();
        View[] views = {view};
        // Posting defers the showing to the view's UI queue.
        if (!balloon.isShowing() && view.isAttachedToWindow()) {
            view.post(new m_2(balloon, view, views, align, balloon, view, halfAnchorWidth, halfBalloonWidth, 0, halfAnchorHeight, 0, halfBalloonHeight));
        }
        markTooltipShown(tooltipId);
    }

    /**
     * Read, add one, write back with apply, which updates memory at once and writes to disk
     * asynchronously; the analytics event is logged even when prefs is null.
     */
    public final void markTooltipShown(int tooltipId) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            String key = MigrationTypeFormatter.prefKey(tooltipId);
            edit.putInt(key, this.prefs.getInt(key, 0) + 1).apply();
        }
        // The event name has "[ID]" replaced by MigrationTypeFormatter.analyticsId for the
        // tooltip.
        AnalyticsManager.getInstance().logEvent("Tooltips_[ID]_Shown".replace("[ID]", "" + MigrationTypeFormatter.analyticsId(tooltipId)));
    }

    /**
     * False once two stations were tapped; after one showing, true only when map views equal
     * exactly 5, so 6 views gives false; otherwise true only if never shown.
     */
    public final boolean shouldShowDestinationTooltip() {
        boolean z = false;
        if (hasUserTappedTwoStations()) {
            return false;
        }
        if (getTooltipCount(3) == 1) {
            if (getUserMapViewCount() == 5) {
                return true;
            }
            return z;
        }
        return !hasUserSeenTooltip(3);
    }

    /**
     * Same rule as the destination check, for tooltip id 4.
     */
    public final boolean shouldShowOriginTooltip() {
        boolean z = false;
        if (hasUserTappedTwoStations()) {
            return false;
        }
        if (getTooltipCount(4) == 1) {
            if (getUserMapViewCount() == 5) {
                return true;
            }
            return z;
        }
        return !hasUserSeenTooltip(4);
    }
}
