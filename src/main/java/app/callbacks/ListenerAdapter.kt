/*
 * Dispatches several unrelated callbacks (billing detail and purchase queries, push-token
 * registration, the in-app review request, and map camera moves) through one adapter that holds
 * two untyped values, `first` and `second`. Each callback casts both values to the types it needs,
 * so an instance only works for the callback that matches what it was built with; any other
 * callback fails at the cast. The callbacks share no state with each other. Results are passed on
 * to the listener, manager or fragment taken from those two values.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.map2.CameraUpdateHandler
import app.map2.GeoMapFragment
import app.map2.ZoomHighTask
import app.map2.ZoomLowTask
import app.map2.ZoomMaxTask
import app.map2.ZoomMidTask
import app.push.PushManager
import app.push.RegistrationCallback
import app.push.TokenListener
import billing.IntermediateItem
import billing.ProductDetails
import r.i_2 as ResponseStatus
import billing.RowItem
import com.applovin.exoplayer2.a.TaskContinuation
import com.google.android.gms.maps.GoogleMap
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import launcher.CoroutineLauncher
import dialogs.AppDialogs
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import log.Logger2
import review.ReviewResultHandler
import settings.RegistrationTask
import subscription.AppLog
import subscription.IapListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import checks.Preconditions2

/**
 * `first` and `second` are the only state, and each method reinterprets them. For example,
 * `onCameraMove` expects a `GeoMapFragment` and a `GoogleMap`, while `onTokenRefresh` expects a
 * `PushManager` and a `Context`.
 */
class ListenerAdapter(@JvmField val first: Any, @JvmField val second: Any) : RowItem, TokenListener, GoogleMap.OnCameraMoveListener, OnCompleteListener<ReviewInfo>,
    IntermediateItem {
    /**
     * Expects `first` to be a weak reference to an `IapListener` and `second` to be the details
     * list gathered so far. Status code 0 is the success path, and any other code reports a
     * failure.
     */
    override fun onDetailsResponse(re: ResponseStatus, listSkuDetails: ArrayList<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val contextRef = first as WeakReference<*>
        @Suppress("UNCHECKED_CAST")
        val skuDetailsList = second as MutableList<Any?>
        if (re.a == 0) {
            AppLog.debug("d", "getListOfAvailableIaps onSkuDetailsResponse OK")
            // If the weakly held listener has already been collected, the response is dropped
            // without notifying anyone, on both the success and failure paths.
            if (contextRef.get() != null) {
                // This appends the stored list onto the incoming `listSkuDetails`, and that
                // combined list is what the listener receives.
                listSkuDetails.addAll(skuDetailsList)
                for (details in listSkuDetails as ArrayList<ProductDetails>) {
                    AppLog.debug("d", "getListOfAvailableIaps iaps details [" + details.productId + "] [" + details.title + "]")
                }
                (contextRef.get() as IapListener).onIapsLoaded(listSkuDetails as ArrayList<ProductDetails>)
            }
        } else {
            AppLog.debug("d", "getListOfAvailableIaps onSkuDetailsResponse Failed")
            if (contextRef.get() != null) {
                (contextRef.get() as IapListener).onIapsFailed()
            }
        }
    }

    /**
     * Expects `first` to be the `BillingManager` and `second` to be the subscription purchases
     * gathered earlier.
     */
    override fun onPurchasesResponse(re: ResponseStatus, purchases: List<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val manager = first as BillingManager
        @Suppress("UNCHECKED_CAST")
        val subsList = second as MutableList<Any?>
        Log.i("e", "queryPurchases Querying subscriptions result code: " + re.a)

        // On code 0 the result is a new list with the subscriptions first, followed by these
        // purchases. On any other code only the subscriptions are passed on, so an error still
        // hands the manager a usable list.
        val purchasesResult: MutableList<Any?> = if (re.a == 0) {
            val resultList: MutableList<Any?> = mutableListOf()
            resultList.addAll(subsList)
            resultList.addAll(purchases)
            resultList
        } else {
            Log.e("e", "queryPurchases Got an error response trying to query subscription purchases. Proceed with IAP list")
            subsList
        }

        // Send the result to BillingManager
        manager.handleQueriedPurchases(purchasesResult)
    }

    /**
     * Requires a `Context` in `first` and a node key string in `second`.
     */
    fun scheduleWork(keyword: String) {
        val lContext = first as Context
        val nodeKey = second as String
        AppDialogs.execute(lContext, TaskContinuation(lContext, keyword, nodeKey, 14))
    }

    /**
     * Sends a new registration only when the token hash differs from the stored one or when the
     * last check is older than the configured hours. Even then it sends only if the manager has
     * not already started a registration.
     */
    override fun onTokenRefresh(token: String?) {
        val manager = first as PushManager
        val pContext = second as Context
        Preconditions2.logInfo("c8.d", "shouldSendRegister token [" + token + "]")
        if (token != null) {
            val firebaseCountersSettings = pContext.getSharedPreferences("firebasecounters", 0)
            val lastCheck = firebaseCountersSettings.getLong("last_check", 0)
            val hash = firebaseCountersSettings.getInt("hash", 0)
            val oldVersion = firebaseCountersSettings.getString("last_app_version", "")
            val appSettings = pContext.getSharedPreferences("longbow", 0)
            // For example, with the default of 4, the threshold is 4 × 3,600,000 = 14,400,000 ms.
            // A check made 5 hours ago would trigger a send.
            val required = appSettings.getInt("hrs", 4) //4 hours by default

            if (hash != token.hashCode()) {
                Preconditions2.logInfo("c8.d", "shouldSendRegister Token hash has changed")
            } else if (System.currentTimeMillis() - lastCheck > required * 3600000L) {
                Preconditions2.logInfo("c8.d", "shouldSendRegister Token hasn't been refreshed in more than $required hours")
            } else {
                Preconditions2.logInfo("c8.d", "shouldSendRegister Token unchanged in last $required hours")
                Preconditions2.logInfo("c8.d", "checkRegistration did not send an update")
                return
            }

            // The flag is set before fetching the token, so further token callbacks that arrive
            // before the fetch finishes skip this branch and do not start a second registration.
            if (!manager.registered) {
                manager.registered = true
                Preconditions2.logInfo("c8.d", "checkRegistration would like to send an update")
                val firebaseCountersSettings = pContext.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE)
                // The test flag defaults to "f" and is on only when the stored value equals "t",
                // ignoring case.
                val is_firebase_autotest = firebaseCountersSettings.getString("notification_test_enabled", "f").equals("t", true)
                PushManager.fetchFirebaseToken(RegistrationTask(manager, pContext, is_firebase_autotest))
                return
            }
        } else {
            Preconditions2.logWarning("c8.d", "shouldSendRegister Token is null")
        }
        // Reached when the token is null or a registration is already under way.
        Preconditions2.logInfo("c8.d", "checkRegistration did not send an update")
    }

    /**
     * Expects a `ReviewManager` in `first` and the `Activity` that hosts the flow in `second`. A
     * failed request is only logged, and only when the exception has a message.
     */
    override fun onComplete(tsk: Task<ReviewInfo>) {
        @Suppress("UNCHECKED_CAST")
        val manager = first as ReviewManager
        @Suppress("UNCHECKED_CAST")
        val activity = second as Activity
        if (tsk.isSuccessful()) {
            val reviewInfo = tsk.getResult() as ReviewInfo
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener(ReviewResultHandler(10) as OnCompleteListener<Void>)
        } else {
            // There was some problem.
            val e = tsk.getException()
            if (e != null) {
                val msg = e.localizedMessage
                if (msg != null) Log.d("reviewError", msg)
            }
        }
    }

    /**
     * Maps the current zoom to one of four modes: below 11.5 is mode 1, below 12.5 is mode 2,
     * below 14 is mode 3, and anything else is mode 4. A task is launched only when the fragment's
     * `mapMode` differs from the band, so repeated moves within one band do nothing.
     */
    override fun onCameraMove() {
        val fragment = first as GeoMapFragment
        val map = second as GoogleMap
        val position = map.cameraPosition
        // Creates the camera handler lazily on the first camera move and reuses it on later moves.
        if (fragment.mapSettings == null) {
            fragment.mapSettings = CameraUpdateHandler()
        }

        fragment.mapSettings?.let { mapSettings ->
            val zoom = position.zoom
            Logger2.log("CameraUpdateHandler", "onCameraMove")
            if (zoom < 11.5f) {
                if (fragment.mapMode != 1) {
                    // Cancelling first keeps at most one zoom task tracked in `runningJob`. The
                    // task runs in the view's lifecycle scope, so it is cancelled when that
                    // lifecycle is destroyed.
                    mapSettings.cancelRunningJob()
                    mapSettings.runningJob = CoroutineLauncher.launch(fragment.viewLifecycleOwner.lifecycleScope, null, ZoomLowTask(mapSettings, fragment, null), 3)
                }
            } else if (zoom < 12.5f) {
                if (fragment.mapMode != 2) {
                    mapSettings.cancelRunningJob()
                    mapSettings.runningJob = CoroutineLauncher.launch(fragment.viewLifecycleOwner.lifecycleScope, null, ZoomMidTask(mapSettings, fragment, null), 3)
                }
            } else if (zoom < 14.0f) {
                if (fragment.mapMode != 3) {
                    // For example, zooming from 12.0 (mode 2) to 13.0 passes true. Arriving at
                    // 13.0 from mode 4 or mode 1 passes false.
                    val needFraming = Ref.BooleanRef().apply { element = fragment.mapMode == 2 }
                    mapSettings.cancelRunningJob()
                    mapSettings.runningJob = CoroutineLauncher.launch(fragment.viewLifecycleOwner.lifecycleScope, null, ZoomHighTask(mapSettings, fragment, needFraming, null), 3)
                }
            } else {
                if (fragment.mapMode != 4) {
                    mapSettings.cancelRunningJob()
                    mapSettings.runningJob = CoroutineLauncher.launch(fragment.viewLifecycleOwner.lifecycleScope, null, ZoomMaxTask(mapSettings, fragment, null), 3)
                }
            }
        }
    }
}
