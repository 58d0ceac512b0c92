/*
 * Handles the result of a location-settings check for MainViewModel. If the settings report
 * location as usable and the activity holds location permission, it asks ConsentHelper to request
 * a location, passing a TaskContinuation that carries the view model, activity and
 * ServiceRepository; otherwise it publishes LocationState.FAILED on the view model's location
 * state. An exception from getResult also sets FAILED, while a later exception is only printed and
 * leaves the state unchanged.
 */
package app.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import consent.ConsentHelper;
import log.Logger2;

import com.applovin.exoplayer2.a.TaskContinuation;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import model.ServiceRepository;

public final class LocationSettingsListener implements OnCompleteListener {
    /**
     * Receives the location state; its LiveData is set on the thread that delivers onComplete.
     */
    public final MainViewModel viewModel;

    public final Activity activity;

    /**
     * Not read here; only forwarded to the TaskContinuation.
     */
    public final ServiceRepository routeParams;

    public LocationSettingsListener(MainViewModel viewModel, FragmentActivity activity, ServiceRepository routeParams) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.routeParams = routeParams;
    }

    @Override
    public final void onComplete(Task task) {
        Activity under = this.activity;
        ServiceRepository routeParams = this.routeParams;
        MainViewModel viewModel = this.viewModel;
        // getClass() only forces a NullPointerException when viewModel is null, before any state
        // is touched.
        viewModel.getClass();
        LocationSettingsResponse result;
        Exception exception;
        LocationState failed;
        try {
            // getResult throws if the settings task failed (no Play services, location off):
            // location is not usable, so the state is FAILED.
            result = (LocationSettingsResponse) task.getResult();
        } catch (Exception exception3) {
            exception = exception3;
            exception.printStackTrace();
            viewModel.getLocationState().setValue(LocationState.FAILED);
            return;
        }
        failed = LocationState.FAILED;
        try {
            // A null response or unusable settings both lead to FAILED.
            if (result != null && result.getLocationSettingsStates().isLocationUsable()) {
                // The helper instance comes from ConsentHelper's shared holder, looked up with the
                // activity.
                ConsentHelper helper = (ConsentHelper) ConsentHelper.holder.getInstance(under);
                helper.getClass();
                boolean rule = ConsentHelper.hasLocationPermission(under);
                Logger2.debug("g", "location permission = " + rule);
                if (rule) {
                    // This branch sets no location state itself; it returns once the request is
                    // handed to ConsentHelper.
                    helper.requestLocation(under, new TaskContinuation(viewModel, under, routeParams, 15));
                    return;
                }
                Logger2.error("g", "no location permission, or disabled");
                viewModel.getLocationState().setValue(failed);
                return;
            }
            Logger2.error("g", "isLocationUsable false");
            viewModel.getLocationState().setValue(failed);
            return;
        } catch (Exception exception2) {
            exception = exception2;
        }
        // Exceptions raised after the settings result was read, for example by the permission
        // check or the location request, are only printed; unlike a getResult failure, the
        // location state is left as it was.
        exception.printStackTrace();
    }
}
