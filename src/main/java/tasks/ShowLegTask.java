package tasks;

import org.json.JSONObject;

import app.bridge.dispatch.ActiveStateChecker;
import app.map.bridge.MapJsBridge;
import app.map2.MapFragment;
import log.Logger2;

/**
 * Runs on the main looper for "map:showLeg": the page shows one leg of the route (its screen
 * bounds in the event). During a step-through the step index follows the leg shown.
 */
public final class ShowLegTask implements Runnable {
    public final MapJsBridge bridge;
    public final int legIndex;
    public final JSONObject bounds;

    public ShowLegTask(MapJsBridge bridge, int legIndex, JSONObject bounds) {
        this.bridge = bridge;
        this.legIndex = legIndex;
        this.bounds = bounds;
    }

    @Override
    public final void run() {
        if (bridge.mapView.getActionListener() == null) {
            return;
        }
        MapFragment fragment = (MapFragment) bridge.mapView.getActionListener();
        Logger2.debug("i0", "onShowLeg [" + legIndex + "] bounds [" + bounds + "]");
        if (ActiveStateChecker.isActive(fragment.routeViewModel, "stepthrough")) {
            Integer current = (Integer) fragment.routeViewModel.getStepIndex().getValue();
            if (current == null || current != legIndex) {
                fragment.routeViewModel.getPreviousStepIndex().setValue(current == null ? 0 : current);
                fragment.routeViewModel.getStepIndex().setValue(legIndex);
            }
        }
    }
}
