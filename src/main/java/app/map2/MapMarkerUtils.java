package app.map2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.bridge.dispatch.ActiveStateChecker;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import model.ServiceRepository;

/**
 * Shows and hides the controls laid over both maps (MapFragment and GeoMapFragment): the map
 * switch button, the "get here" card of the open station and the "go" card of a planned journey,
 * following the screen that is active.
 */
public final class MapMarkerUtils {
    private MapMarkerUtils() {
    }

    /**
     * The switch button shows unless a search or a step-through is on screen; animate fades it.
     */
    public static void updateLocationButtons(Resources resources, MainViewModel model, FloatingActionButton switchButton, MaterialCardView getHereCard, boolean animate) {
        if (switchButton == null) {
            return;
        }
        boolean show = !ActiveStateChecker.isActive(model, "search") && !ActiveStateChecker.isActive(model, "stepthrough");
        setVisible(switchButton, show, animate);
    }

    /**
     * The "go" card shows while the journey screen is open and a journey with legs is there; it
     * takes the place of the "get here" card.
     */
    public static void updateGoButton(Resources resources, MainViewModel model, RouteViewModel routes, MaterialCardView goButtonCard, MaterialCardView getHereCard) {
        if (goButtonCard == null) {
            return;
        }
        boolean show = ActiveStateChecker.isActive(model, "route") && routes != null && routes.getRouteResult().getValue() != null && routes.getRouteResult().getValue().hasLegs();
        setVisible(goButtonCard, show, false);
        if (show && getHereCard != null) {
            getHereCard.setVisibility(View.GONE);
        }
    }

    /** Both location controls follow the active screen. */
    public static void refreshLocationButtons(Resources resources, MainViewModel model, FloatingActionButton switchButton, MaterialCardView getHereCard) {
        applyMapState(getHereCard, model);
        updateLocationButtons(resources, model, switchButton, getHereCard, false);
    }

    /**
     * Shows the "get here" card for the station whose card is open. No walking time is known
     * here, so the time line stays hidden.
     */
    public static void bindMapCard(TextView timeText, String stationCode, Context context, RouteViewModel routes, MainViewModel model, MaterialCardView getHereCard) {
        if (getHereCard == null || context == null) {
            return;
        }
        Object network = routes == null ? null : routes.getRouteData().getValue();
        boolean known = stationCode != null && network instanceof ServiceRepository && ((ServiceRepository) network).getStation(stationCode) != null;
        getHereCard.setVisibility(known && ActiveStateChecker.isActive(model, "station") ? View.VISIBLE : View.GONE);
        if (timeText != null) {
            timeText.setVisibility(View.GONE);
        }
    }

    /** The "get here" card shows only while a station card is open. */
    public static void applyMapState(MaterialCardView getHereCard, MainViewModel model) {
        if (getHereCard == null) {
            return;
        }
        getHereCard.setVisibility(ActiveStateChecker.isActive(model, "station") ? View.VISIBLE : View.GONE);
    }

    /** The "go" card goes away when the journey screen closes. */
    public static void updateGoAdvert(MaterialCardView goButtonCard, MainViewModel model, Resources resources) {
        if (goButtonCard != null && !ActiveStateChecker.isActive(model, "route")) {
            goButtonCard.setVisibility(View.GONE);
        }
    }

    private static void setVisible(View view, boolean show, boolean animate) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (view.getVisibility() == visibility) {
            return;
        }
        if (animate && show) {
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).setDuration(200).start();
        } else {
            view.setVisibility(visibility);
        }
    }
}
