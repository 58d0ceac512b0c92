package app.departures;

/**
 * Redraws the station card once the network has changed (kind 1).
 */
public final class ChangeViewHolder implements Runnable {
    public final StationFragment fragment;
    public final int kind;

    public ChangeViewHolder(StationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.isAdded() && fragment.getView() != null) {
            fragment.updateSelectedStation();
        }
    }
}
