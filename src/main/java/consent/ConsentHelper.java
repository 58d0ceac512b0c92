package consent;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Whether the user lets the app use the device location, and the request for it. Reached through
 * its holder ({@link #holder}, {@link #instance} or {@link #Companion}, one object).
 */
public final class ConsentHelper {
    public static final int REQUEST_LOCATION = 1001;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final Holder holder = new Holder();
    public static final Holder instance = holder;
    public static final Holder Companion = holder;

    private static ConsentHelper helper;

    /**
     * Hands out the one helper.
     */
    public static final class Holder {
        public Object getInstance(Context context) {
            if (helper == null) {
                helper = new ConsentHelper();
            }
            return helper;
        }

        public Object get(Context context) {
            return getInstance(context);
        }
    }

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConsented(Context context) {
        return hasLocationPermission(context);
    }

    public static boolean hasConsent(Context context) {
        return hasLocationPermission(context);
    }

    public boolean isGranted(Context context) {
        return hasLocationPermission(context);
    }

    /**
     * Asks the user for location (the answer reaches the activity's onRequestPermissionsResult).
     */
    public static void showConsent(Activity activity) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    /**
     * Runs the location request when location is allowed, and asks for it otherwise.
     */
    public void requestLocation(Activity activity, Runnable request) {
        if (hasLocationPermission(activity)) {
            request.run();
        } else {
            showConsent(activity);
        }
    }
}
