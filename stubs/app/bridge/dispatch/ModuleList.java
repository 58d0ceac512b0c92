/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.util.HashSet;

/** Ids of the ad modules. */
public class ModuleList {
    public int nextId = 1;
    public final HashSet<Integer> moduleIds = new HashSet<>();

    public void removeModule(int id) {
        moduleIds.remove(id);
    }
}
