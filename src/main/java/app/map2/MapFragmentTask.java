package app.map2;

import app.transit.model.Journey;
import log.Logger2;

/**
 * Follow-up steps after the network map has loaded. Kind 0 shows the map's opening point unless
 * the fragment was restored; kind 1 shows the restored route again.
 */
public final class MapFragmentTask implements Runnable {
    public final MapFragment fragment;
    public final int kind;

    public MapFragmentTask(MapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        switch (kind) {
            case 0:
                if (!fragment.isReloaded && fragment.clusterViewModel.getRouteData().getValue() != null) {
                    fragment.showMapOpeningPoint();
                }
                return;
            default:
                Logger2.debug("i0", "restore route");
                fragment.showRoute((Journey) fragment.clusterViewModel.getRouteResult().getValue());
                return;
        }
    }
}
