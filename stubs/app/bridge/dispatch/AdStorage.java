/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.io.File;

/** The ad controller's file area. */
public class AdStorage {
    public String rootPath = "";

    public void prepare() {
        if (!rootPath.isEmpty()) {
            new File(rootPath).mkdirs();
        }
    }
}
