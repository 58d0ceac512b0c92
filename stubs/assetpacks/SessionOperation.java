/* Stand-in for Play Asset Delivery's session-store operation (made-up name). */
package assetpacks;

import android.os.Bundle;

public class SessionOperation {
    public final SessionStore store;
    public final Bundle bundle;
    public final int kind;

    public SessionOperation(SessionStore store, Bundle bundle, int kind) {
        this.store = store;
        this.bundle = bundle;
        this.kind = kind;
    }
}
