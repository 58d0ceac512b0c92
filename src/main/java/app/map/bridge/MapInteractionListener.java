package app.map.bridge;

/**
 * Told when the user drags the network map.
 */
public interface MapInteractionListener {
    void onScrollAction();
}
