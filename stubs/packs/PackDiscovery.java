/* Stand-in for Play Asset Delivery's installed-pack scan (made-up name). */
package packs;

public class PackDiscovery {
    public Object serviceProvider;
    public Object executorProvider;
    public PackFileStore storage;
}
