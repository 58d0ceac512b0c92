/* Stand-in for Play Asset Delivery's extraction service with its state-update listeners (made-up name). */
package assetpacks;

public class PackService extends listeners.StateUpdateSource {
    public SessionStore timeListener;
    public RouteClickListener extractor;
}
