package app.map.bridge;

/**
 * Receives the map bundle's networkGroupings.json once it has been read from the map folder.
 */
public interface ClusterGroupsListener {
}
