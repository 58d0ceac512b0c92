package consentmanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import ads.interstitial.ConsentManager;

/**
 * Counters of ad and consent events (the "count" sent with each event), and the shared access
 * points of the consent manager, the upgrade content provider and the rating prompt.
 */
public final class AdCounter {
    private static final String PREFS = "AdEventCounts";

    public final int kind;

    public AdCounter(int kind) {
        this.kind = kind;
    }

    /**
     * Counts one more occurrence of the event and returns how many there have been, this one
     * included.
     */
    public static synchronized int increment(Context context, String event) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = preferences.getInt(event, 0) + 1;
        preferences.edit().putInt(event, count).apply();
        return count;
    }

    public static int getCount(Context context, String event) {
        return increment(context, event);
    }

    public static int getEventCount(Context context, String event) {
        return increment(context, event);
    }

    public static ConsentManager getInstance() {
        return ConsentManager.getInstance();
    }

    public static ConsentManager getConsentManager() {
        return ConsentManager.getInstance();
    }

    /** The status table of this app's upgrade provider; null without an activity. */
    public static Uri getProviderUri(Activity activity) {
        return activity == null ? null : getContentProviderUri(activity);
    }

    public static Uri getContentProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".database/status");
    }

    /** Asks Play for the in-app review flow and launches it once the request succeeds. */
    public static void show(Activity activity) {
        if (activity == null) {
            return;
        }
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new app.callbacks.ListenerAdapter(manager, activity));
    }
}
