/*
 * Reacts, for one GeoMapFragment, to the answer of a request for several location permissions and
 * to taps on the map. If fine or coarse location was granted, it starts location updates with the
 * fragment's main and route models. Otherwise, when an activity is attached, it stores a
 * "neveragain" flag if the system says no rationale should be shown, and then asks for the
 * permission again. A map tap resets the shared map action.
 */
package app.map2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import app.navigation.MapAction;
import consent.ConsentHelper;
import location.LocationRequester;

/**
 * Handles the result of the location permission request and clicks on the map.
 */
public final class LocationPermissionHandler implements ActivityResultCallback, GoogleMap.OnMapClickListener {
    /**
     * Fragment whose activity, context and view models both callbacks read and drive.
     */
    public final GeoMapFragment owner;

    public LocationPermissionHandler(GeoMapFragment geoMapFragment) {
        this.owner = geoMapFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        final GeoMapFragment fragment = this.owner;
        // The map pairs each permission name with whether it was granted. Using getOrDefault means
        // a permission missing from the answer counts as denied.
        Map<String, Boolean> result = (Map<String, Boolean>) obj;
        int i = GeoMapFragment.NO_VALUE;

        Boolean ACCESS_FINE_LOCATION = result.getOrDefault("android.permission.ACCESS_FINE_LOCATION", Boolean.FALSE);
        Boolean ACCESS_COARSE_LOCATION = result.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", Boolean.FALSE);

        // The null check also covers a key that is present but mapped to null, which getOrDefault
        // would return as is.
        if(ACCESS_FINE_LOCATION != null && ACCESS_FINE_LOCATION) {
            // Precise location access granted.

            LocationRequester.startLocationUpdates(fragment,fragment.mainModel, fragment.routeModel);
        } else if(ACCESS_COARSE_LOCATION != null && ACCESS_COARSE_LOCATION) {
            // Only approximate location access granted.

            LocationRequester.startLocationUpdates(fragment,fragment.mainModel, fragment.routeModel);
        } else if(fragment.getActivity() != null) {
            // denied for this session

            if(!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),"android.permission.ACCESS_FINE_LOCATION")) {
                // neverAgain
                ConsentHelper consentHelper = (ConsentHelper) ConsentHelper.Companion.getInstance(fragment.getContext());

                Context context = fragment.getContext();
                // The flag is kept in the "LOCATION" preferences file, and apply() writes it in
                // the background without blocking this callback.
                SharedPreferences.Editor editor = context.getSharedPreferences("LOCATION", 0).edit();
                editor.putBoolean("neveragain", true);
                editor.apply();
            }

            // The request is sent again in every denied case, even right after the never-again
            // flag has been stored.
            LocationRequester.requestLocationPermission( fragment.getActivity(),fragment.mainModel,fragment.routeModel);
        }


    }

    @Override
    public final void onMapClick(LatLng latLng) {
        // set map action back to undefined as no tap action
        GeoMapFragment fragment = this.owner;
        // Any tap resets the action, whatever position was tapped.
        fragment.mainModel.getMapAction().setValue(MapAction.UNDEFINED);

    }

}
