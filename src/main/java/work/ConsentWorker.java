/*
 * Records in ConsentPrefs that onboarding's privacy consent was given, when it was given, and
 * whether it was given as a subscriber (kind 0) or a non-subscriber (kind 1), together with a
 * pending-resubscribe flag.
 */
package work;

import android.content.Context;
import android.content.SharedPreferences;

import log.Logger2;

/**
 * Records the privacy consent given when onboarding finishes: kind 0 for a subscriber, 1 for a
 * non-subscriber, and whether a resubscribe is still pending.
 */
public final class ConsentWorker implements Runnable {
    public static final String PREFS = "ConsentPrefs";
    public static final String KEY_GIVEN = "consent_given";
    public static final String KEY_TIME = "consent_time";
    public static final String KEY_SUBSCRIBER = "consent_as_subscriber";
    public static final String KEY_RESUBSCRIBE = "needs_resubscribe";

    public final Context context;
    public final int kind;
    public final boolean needsResubscribe;

    public ConsentWorker(Context context, int kind, boolean needsResubscribe) {
        // The application context is kept so that a runnable queued for later holds no activity.
        this.context = context.getApplicationContext();
        this.kind = kind;
        this.needsResubscribe = needsResubscribe;
    }

    @Override
    public void run() {
        Logger2.log("ConsentWorker", "record consent kind[" + kind + "] resubscribe[" + needsResubscribe + "]");
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_GIVEN, true);
        editor.putLong(KEY_TIME, System.currentTimeMillis());
        editor.putBoolean(KEY_SUBSCRIBER, kind == 0);
        // The resubscribe flag is stored only for a subscriber: kind 1 with needsResubscribe true
        // writes false.
        editor.putBoolean(KEY_RESUBSCRIBE, needsResubscribe && kind == 0);
        editor.apply();
    }
}
