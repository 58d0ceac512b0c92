/* Stand-in for Play Asset Delivery's installed-pack location (made-up name). */
package packs;

public class PackLocation {
    public final String path;
    public final String assetsPath;

    public PackLocation(String path, String assetsPath) {
        this.path = path;
        this.assetsPath = assetsPath;
    }
}
