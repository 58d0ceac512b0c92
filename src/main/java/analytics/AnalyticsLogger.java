package analytics;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;

import org.json.JSONObject;

import java.util.Iterator;

import com.melvovio.analytics.AnalyticsManager;

/**
 * Analytics pieces of the ads and map code: the ad configuration user property, event data of
 * the map page as a Bundle, the map's touch handler for trace events, the loaded map version,
 * and the shared element of the onboarding pages.
 */
public final class AnalyticsLogger {
    /** The user property that carries the consent-based ad configuration. */
    public static final String AD_CONFIG_PROPERTY = "ad_config";

    // Variables
    /** The map fragment's handler (a settings.MapTouchHandler) for the map page's trace events. */
    public static Object touchHandler;
    /** The version of the map data last loaded. */
    public static String mapVersion;

    private AnalyticsLogger() {
    }

    /** Records the ad configuration (FULL, LIMITED, NOT_REQUIRED...) as a user property. */
    public static void setAdConfig(String adConfig) {
        AnalyticsManager.getInstance().updateUserProperty(AD_CONFIG_PROPERTY, adConfig);
    }

    /** Every value of the object as a string under its key. */
    public static Bundle toBundle(JSONObject data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, data.optString(key));
            }
        }
        return bundle;
    }

    /** Names the view as the shared element that moves between onboarding pages. */
    public static void markSharedElement(View view) {
        if (view != null) {
            ViewCompat.setTransitionName(view, "shared_element");
        }
    }
}
