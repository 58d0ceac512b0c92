package routing;

/**
 * The link an offline route takes from one stop to the next.
 */
public final class SequenceBridge {

    // Variables
    /** Travel time in minutes. */
    public final int cost;

    public SequenceBridge(int cost) {
        this.cost = cost;
    }
}
