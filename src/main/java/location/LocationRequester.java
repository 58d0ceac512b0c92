/*
 * Finds the station nearest the device and reports each outcome through the main view model. No
 * context or no location permission sets DISABLED. A last known location matched to a station sets
 * the selected station and then FOUND, and anything else sets FAILED. The answer arrives
 * asynchronously through the fused location client's listeners. requestLocationPermission only
 * asks again, and the answer returns to the activity's permission callback under REQUEST_LOCATION.
 */
package location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationServices;

import app.navigation.LocationState;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import consent.ConsentHelper;
import log.Logger2;
import model.ServiceRepository;
import model.Station;

/**
 * "Get here": finds the user's location and selects the station nearest to it.
 */
public final class LocationRequester {
    /**
     * Matches ConsentHelper's request code, so a result handler checking either name sees the same
     * request.
     */
    public static final int REQUEST_LOCATION = ConsentHelper.REQUEST_LOCATION;

    private LocationRequester() {
    }

    /**
     * Reads the last known location; the nearest station becomes the selected one (FOUND), and
     * no location or no network gives FAILED.
     */
    @SuppressLint("MissingPermission")
    public static void startLocationUpdates(Fragment fragment, MainViewModel mainViewModel, RouteViewModel routeViewModel) {
        Context context = fragment.getContext();
        // Checked first because the SuppressLint above assumes permission; without this check, the
        // request below would throw and the catch would report FAILED instead of DISABLED.
        if (context == null || !ConsentHelper.hasLocationPermission(context)) {
            mainViewModel.getLocationState().setValue(LocationState.DISABLED);
            return;
        }
        Logger2.debug("LocationRequester", "startLocationUpdates");
        try {
            LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                    .addOnSuccessListener(location -> {
                        ServiceRepository network = routeViewModel.getRouteData().getValue();
                        // The route data is read when the location arrives, not when the request
                        // starts; a null location, when none is cached, and route data not yet
                        // loaded both lead to FAILED.
                        Station nearest = location == null || network == null ? null
                                : network.findNearestStation(location.getLatitude(), location.getLongitude());
                        if (nearest == null) {
                            mainViewModel.getLocationState().setValue(LocationState.FAILED);
                            return;
                        }
                        // The station is set before FOUND, so an observer reacting to the state
                        // finds the new station already in place.
                        mainViewModel.getSelectedStation().setValue(nearest.id);
                        mainViewModel.getLocationState().setValue(LocationState.FOUND);
                    })
                    .addOnFailureListener(error -> mainViewModel.getLocationState().setValue(LocationState.FAILED));
        } catch (Exception e) {
            // Catches only errors thrown while starting the request; failures reported later go
            // through the failure listener above.
            Logger2.warn("LocationRequester", "location unavailable: " + e);
            mainViewModel.getLocationState().setValue(LocationState.FAILED);
        }
    }

    /**
     * Asks for location again after a denial.
     */
    public static void requestLocationPermission(Activity activity, MainViewModel mainViewModel, RouteViewModel routeViewModel) {
        if (activity == null) {
            return;
        }
        // Fine and coarse are asked for together, and the user may grant only coarse.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }
}
