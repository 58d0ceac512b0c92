/* Stand-in for Play Asset Delivery's broadcast relay (made-up name). */
package assetpacks;

import android.content.Intent;

public class IntentRelay {
    public Handler handler;

    /** Takes the relayed broadcast. */
    public interface Handler {
        void handle(Intent intent);
    }
}
