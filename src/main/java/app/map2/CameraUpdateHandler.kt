/*
 * Four suspend methods each set the fragment's mapMode to a level from 1 to 4 and then walk the
 * fragment's polylines and/or markers, running a per-item updater on Dispatchers.Main for each
 * one. Every method prints and swallows ordinary exceptions but rethrows CancellationException, so
 * cancellation still reaches the caller. cancelRunningJob stops whatever Job is stored in
 * runningJob; if that Job is running one of these passes, the stop takes effect at the next
 * withContext switch.
 */
package app.map2

import com.google.android.gms.internal.ads.a_2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import log.Logger2

class CameraUpdateHandler {
    /**
     * Nothing in this class assigns runningJob, so it stays unset until outside code stores a Job
     * here.
     */
    lateinit var runningJob: Job
    /**
     * Polylines are updated before markers, so a cancel during the marker loop leaves every
     * polyline already at level one.
     */
    suspend fun updateZoomLevelOne(fragment: GeoMapFragment) {
        try {
            // mapMode changes before any item is touched, so if a later step throws, the mode
            // already shows the new level while only some items were updated.
            fragment.mapMode = 1

            Logger2.log("CameraUpdateHandler", "camera entered ${a_2.C(1)}")
            // Each item gets its own switch to the main thread, so a cancel can stop the loop
            // between two items, leaving the rest unchanged.
            fragment.polylines.forEach { polyline ->
                withContext(Dispatchers.Main, PolylineWidthUpdater(fragment, polyline, null) as suspend CoroutineScope.() -> Unit)
            }
            fragment.markers.forEach { marker ->
                withContext(Dispatchers.Main, MarkerVisibilityUpdater(fragment, marker, null) as suspend CoroutineScope.() -> Unit)
            }
            // This reads mapMode back instead of using the constant, so the message shows whatever
            // value the field holds at this point.
            Logger2.log("CameraUpdateHandler", "camera finished computing ${a_2.C(fragment.mapMode)}")
        } catch (e: Exception) {
            // Swallowing cancellation here would let the caller carry on as if it had not been
            // cancelled. Any other exception is printed and the method returns normally, leaving
            // items partly updated.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }
    /**
     * Only markers are touched at level two; polylines keep whatever state an earlier pass left
     * them in.
     */
    suspend fun updateZoomLevelTwo(fragment: GeoMapFragment) {
        try {
            fragment.mapMode = 2

            Logger2.log("CameraUpdateHandler", "camera entered ${a_2.C(2)}")
            fragment.markers.forEach { marker ->
                withContext(Dispatchers.Main, StationIconUpdater(fragment, marker, null) as suspend CoroutineScope.() -> Unit)
            }
            Logger2.log("CameraUpdateHandler", "camera finished computing ${a_2.C(fragment.mapMode)}")
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }

    /**
     * For example, with leftFarMed false, markers get a single pass (MarkerStyleUpdate); with
     * true, they get two passes, and the title pass comes first.
     */
    suspend fun updateZoomLevelThree(fragment: GeoMapFragment, leftFarMed: Boolean) {
        try {
            fragment.mapMode = 3
            // The title-marker pass runs only when leaving FAR_MED, and before the route and style
            // passes.
            if (leftFarMed) {
                Logger2.log("CameraUpdateHandler", "camera left FAR_MED")
                fragment.markers.forEach { marker ->
                    withContext(Dispatchers.Main, TitleMarkerVisibilityUpdater(fragment, marker, null) as suspend CoroutineScope.() -> Unit)
                }
            }

            Logger2.log("CameraUpdateHandler", "camera entered ${a_2.C(fragment.mapMode)}")
            fragment.polylines.forEach { polyline ->
                withContext(Dispatchers.Main, RouteWidthUpdater(fragment, polyline, null) as suspend CoroutineScope.() -> Unit)
            }
            fragment.markers.forEach { marker ->
                withContext(Dispatchers.Main, MarkerStyleUpdate(fragment, marker, null) as suspend CoroutineScope.() -> Unit)
            }
            Logger2.log("CameraUpdateHandler", "camera finished computing ${a_2.C(fragment.mapMode)}")
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }

    /**
     * Level four has the same shape as level one, but it uses its own polyline and marker
     * updaters.
     */
    suspend fun updateZoomLevelFour(fragment: GeoMapFragment) {
        try {
            fragment.mapMode = 4

            Logger2.log("CameraUpdateHandler", "camera entered ${a_2.C(4)}")
            fragment.polylines.forEach { polyline ->
                withContext(Dispatchers.Main, PolylineWidthUpdate(fragment, polyline, null) as suspend CoroutineScope.() -> Unit)
            }
            fragment.markers.forEach { marker ->
                withContext(Dispatchers.Main, MarkerIconUpdate(fragment, marker, null) as suspend CoroutineScope.() -> Unit)
            }
            Logger2.log("CameraUpdateHandler", "camera finished computing ${a_2.C(fragment.mapMode)}")
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }
    fun cancelRunningJob() {
        // Reading an unset lateinit property throws, so no cancel is attempted before a job was
        // stored.
        if (this::runningJob.isInitialized) {
            // Checking isCompleted skips the log line for a Job that has already finished, since
            // cancelling it would have no effect.
            if (!runningJob.isCompleted) {
                Logger2.log("CameraUpdateHandler", "camera update cancel")
                // Passing null makes the Job cancel with a default CancellationException.
                runningJob.cancel(null)
            }
        }
    }
}
