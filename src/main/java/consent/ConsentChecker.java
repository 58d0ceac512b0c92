package consent;

import android.content.Context;
import android.content.SharedPreferences;

import work.ConsentWorker;

/**
 * Whether the privacy consent given at onboarding (recorded by ConsentWorker) is still valid.
 */
public final class ConsentChecker {
    public static ConsentChecker instance;

    public static ConsentChecker getInstance() {
        if (instance == null) {
            instance = new ConsentChecker();
        }
        return instance;
    }

    /**
     * Valid when consent was recorded and no resubscribe is pending since.
     */
    public static boolean hasValidConsent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ConsentWorker.PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(ConsentWorker.KEY_GIVEN, false) && !prefs.getBoolean(ConsentWorker.KEY_RESUBSCRIBE, false);
    }
}
