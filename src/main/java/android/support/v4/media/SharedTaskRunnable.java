/*
 * Runs one of many unrelated jobs, chosen by the kind fixed at construction, on a target and a
 * payload whose types depend on that kind. The billing kinds pass an error result to a listener,
 * cancel a slow task or forward a result to a registered listener. The thread wrappers set a
 * priority or a strict-mode policy around a task. Other kinds deliver task and future results,
 * drive the asset pack extraction loop, centre the map and add route interchange markers, copy the
 * bundled map, double a shared counter, run an outlier ejection pass, and publish or subscribe on
 * an event hub. Any unlisted kind drains a coroutine task queue.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.MutableLiveData;

import actions.ActionHandler;
import actions.WalkEndViewHolder;

import assetpacks.ActionClickListener;
import assetpacks.ClipTask;
import assetpacks.ClipTaskRunner;
import assetpacks.ExtractionException;
import assetpacks.ExtractionTask;
import assetpacks.ImageTask;
import assetpacks.IntentRelay;
import assetpacks.PackService;
import assetpacks.ResultViewModel;
import assetpacks.RouteClickListener;
import assetpacks.SeekTask;
import assetpacks.SessionOperation;
import assetpacks.SessionReporter;
import assetpacks.SessionStore;
import assetpacks.StreamTask;
import assetpacks.StreamTaskRunner;

import backoff.AppScope;
import backoff.CounterHolder;
import backoff.CounterSnapshot;

import billing.BillingResponse;
import billing.ExtractionLogger;
import billing.ItemsListener;
import billing.ListenerRegistry;
import billing.ResultListener;

import bus.EventData;
import bus.EventHub;

import checks.Arguments;

import collect.BaseIterator;
import collect.FrozenList;
import collect.FrozenListIterator;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.exception.PageRenderingException;
import com.github.barteksc.pdfviewer.model.PagePart;
import com.melvovio.isubway.advertising.RouteLeg;
import com.melvovio.svg.library.MelvovioMapView;

import concurrent.InternalFuture;

import counters.CallCounter;

import dispatch.ValueEntry;
import dispatch.WalkStep;

import futures.ResultCallback;

import app.map.MarkerIcons;

import inject.ResultSink;
import inject.SinkWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

import app.transit.model.Journey;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import listeners.StateUpdateSource;

import log.Logger2;

import app.map.bridge.LogBuffer;
import mapview.MapCenterRunnable;
import app.map.bridge.MapJsBridge;
import app.map.bridge.MapMarker;
import mapview.MapRepository;

import org.json.JSONArray;
import org.json.JSONObject;

import outlier.Bucket;
import outlier.BucketMap;
import outlier.DetectionRule;
import outlier.DetectionSettings;
import outlier.OutlierConfig;
import outlier.OutlierRule;
import outlier.OutlierSampler;

import render.DescriptionBuilder;
import render.PdfViewHolder;

import review.ReviewResultHandler;

import app.navigation.RouteDirection;
import app.navigation.RouteViewModel;

import scheduling.TaskQueue;

import sinks.EventHandler;
import sinks.EventRecord;
import sinks.EventSink;

import sizing.Capacity;

import app.callbacks.BillingManager;

import subscribers.EventSubscriber;

import tasks.CompleteListener;
import tasks.FailureListener;
import tasks.ListenerEntry;
import tasks.PendingResult;
import tasks.SuccessListener;

import threads.TaskThreadFactory;

import app.map2.MapFragment;

import uk.co.mxdata.madridmetro.R;

import util.LogHelper;

/**
 * Runnable whose work is selected by {@link #a}; {@link #c} and {@link #b_3} hold the objects that work uses.
 */
public final class SharedTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 to 27 have their own work, any other value runs the
     * task-queue loop.
     */
    public final int a;
    /**
     * Target of the selected branch: a listener, callback, bridge, sampler, queue or lock entry,
     * depending on the kind. Because it is final, it stays the same across the re-dispatches of
     * the default branch, which keep handing back this same runnable.
     */
    public final Object c;
    /**
     * Payload of the selected branch. Only the default branch writes it after construction,
     * storing the next queued task so that a re-dispatched run() starts with that task. Every
     * other branch only reads it.
     */
    public Object b_3;

    /**
     * Each branch casts its two objects to fixed types, so the pair passed here has to match the
     * kind. A mismatch shows up only when run() reaches the cast, as a ClassCastException.
     */
    public SharedTaskRunnable(int kind, Object target, Object payload) {
        a = kind;
        c = target;
        this.b_3 = payload;
    }

    /**
     * Same fields as the other constructor, taken in the opposite argument order.
     */
    public SharedTaskRunnable(Object payload, Object target, int kind) {
        // Sets exactly the same three fields as the other constructor, so an object built either
        // way behaves the same in run().
        a = kind;
        this.b_3 = payload;
        c = target;
    }

    /**
     * Body of kind 8, which expects a PdfViewHolder as target and a PagePart as payload. The
     * render result is handed to the view on whatever thread runs this runnable.
     */
    private void b() {
        PDFView pdfView = ((PdfViewHolder) c).view;
        // The view caches the finished render and redraws.
        pdfView.onBitmapRendered((PagePart) this.b_3);
    }

    @Override
    public final void run() {
        int type = a;
        // Counts the tasks the default branch runs back to back. Being a local, it starts at zero
        // on each run() call, so a re-dispatched runnable again runs a full stretch before its
        // next dispatch check.
        int runCount = 0;
        switch (type) {
            case 0: {
                boolean enabled = n_2.b;
                Object callback = c;
                if (enabled) {
                    Objects.toString((ComponentName) this.b_3);
                    toString();
                    ((j_2) callback).getClass();
                    throw null;
                }
                ((j_2) callback).getClass();
                throw null;
            }

            // Cases 1 to 3 share one shape: an error result goes through request.f.B first, then
            // reaches that case's listener together with an empty result. Here the listener gets a
            // new ArrayList, which it may change.
            case 1: {
                r.b request = (r.b) this.b_3;
                ResultListener listener = (ResultListener) c;
                // The error result is logged before the listener hears of it; the listener gets an
                // empty list.
                request.f.B(com.bumptech.glide.c_2.z(24, 7, BillingResponse.ERROR_RESULT));
                listener.onResult(BillingResponse.ERROR_RESULT, new ArrayList<>());
                return;
            }

            case 2: {
                r.b request = (r.b) this.b_3;
                ReviewResultHandler handler = (ReviewResultHandler) c;
                request.f.B(com.bumptech.glide.c_2.z(24, 3, BillingResponse.ERROR_RESULT));
                // ReviewResultHandler.deliver is static, so the handler object is used only by
                // getClass. That call throws NullPointerException when c is null, before the error
                // result is delivered.
                handler.getClass();
                ReviewResultHandler.deliver(BillingResponse.ERROR_RESULT);
                return;
            }

            case 3: {
                r.b request = (r.b) this.b_3;
                ItemsListener listener = (ItemsListener) c;
                // Unlike case 1, the listener here gets Collections.emptyList(), which is
                // immutable, so a listener that adds to the list it receives throws
                // UnsupportedOperationException.
                request.f.B(com.bumptech.glide.c_2.z(24, 9, BillingResponse.ERROR_RESULT));
                listener.onItems(BillingResponse.ERROR_RESULT, java.util.Collections.emptyList());
                return;
            }

            // Timeout watchdog for a billing task: when it fires, a still-running future is
            // cancelled and the optional callback is told. Example: if the task has already
            // finished, isDone is true, and neither the warning nor the callback happens.
            case 4: {
                Future future = (Future) this.b_3;
                Runnable callback = (Runnable) c;
                // Nothing to do if the task has already finished or been cancelled before this
                // timeout fires.
                if (future.isDone() || future.isCancelled()) {
                    return;
                }
                // true interrupts the running task; the callback, which may be null, runs only
                // after the cancel.
                future.cancel(true);
                Log.w("BillingClient", "Async task is taking too long, cancel it!");
                if (callback != null) {
                    callback.run();
                    return;
                }
                return;
            }

            // Forwards the result held in c to the listener registered in request.d.registry,
            // passing null as the second argument. That listener must be a BillingManager, or the
            // cast fails.
            case 5: {
                r.b request = (r.b) this.b_3;
                r.i_2 result = (r.i_2) c;
                // Without a registered listener the update is only logged and dropped.
                if (((ListenerRegistry) request.d.registry).listener != null) {
                    ((BillingManager) ((ListenerRegistry) request.d.registry).listener).e(result, null);
                    return;
                } else {
                    ListenerRegistry registry = (ListenerRegistry) request.d.registry;
                    int logTag = ListenerRegistry.MAX_RETRY;
                    registry.getClass();
                    Log.w("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            }

            // The priority is set on the running thread and is not restored afterwards, so the
            // thread keeps background priority for anything it runs later.
            case 6: {
                // 10 is Process.THREAD_PRIORITY_BACKGROUND; it is set before the task so the whole
                // task runs at that priority.
                android.os.Process.setThreadPriority(10);
                ((Runnable) this.b_3).run();
                return;
            }

            // Wraps a task for threads made by a TaskThreadFactory. Like the priority in case 6,
            // the policy stays on the thread after the task. Any Throwable from the task, Errors
            // included, goes to failureHandler instead of to the thread's uncaught-exception
            // handler.
            case 7: {
                TaskThreadFactory wrapper = (TaskThreadFactory) c;
                if (wrapper.preventNetwork) {
                    // penaltyDeath makes any network access on this thread crash it, so the policy
                    // must be set before the task runs.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.b_3).run();
                    return;
                } catch (Throwable th) {
                    wrapper.failureHandler.handle(th);
                    return;
                }
            }

            case 8:
                b();
                return;

            // Only logs a page that failed to render. The page number comes from the exception,
            // and the logged throwable is its cause, so the stack trace shown is that of the
            // underlying failure, or there is none when the cause is null.
            case 9: {
                PdfViewHolder holder = (PdfViewHolder) c;
                PageRenderingException exception = (PageRenderingException) this.b_3;
                Log.e("PDFView", "Cannot open page " + exception.getPage(), exception.getCause());
                return;
            }

            // The payload is the PackService and the target is the request Bundle. Any extraction
            // loop that follows runs on the thread calling run(), blocking it until the task queue
            // returns no task.
            case 10: {
                PackService holder = (PackService) this.b_3;
                Bundle bundle = (Bundle) c;
                SessionStore timeListener = holder.timeListener;
                timeListener.getClass();
                // The extractor loop starts only when this session operation returns true.
                if (((Boolean) timeListener.execute(new SessionOperation(timeListener, bundle, 1))).booleanValue()) {
                    RouteClickListener extractor = holder.extractor;
                    ResultSink sink = extractor.sink;
                    Object[] args = new Object[0];
                    ExtractionLogger logger = RouteClickListener.LOGGER;
                    logger.info("Run extractor loop", args);
                    AtomicBoolean running = extractor.running;
                    // Only one caller runs the loop at a time; a concurrent caller logs and
                    // returns while the running loop drains the queue.
                    if (running.compareAndSet(false, true)) {
                        // Each pass takes one task and hands it to the handler for its type. If
                        // that handler throws, a failure is recorded against the task's session,
                        // and the loop goes on with the next task.
                        while (true) {
                            ExtractionTask nextTask;
                            try {
                                nextTask = extractor.taskQueue.next();
                            } catch (ExtractionException taskError) {
                                logger.error("Error while getting next extraction task: %s", taskError.getMessage());
                                int failedIndex = taskError.sessionId;
                                // A negative session id means the error is tied to no session, so
                                // nothing is reported for it.
                                if (failedIndex >= 0) {
                                    ((SessionReporter) ((SinkWrapper) sink).get()).reportFailure(failedIndex);
                                    extractor.handleFailure(failedIndex, taskError);
                                }
                                // An error from the queue ends the loop, the same as running out
                                // of tasks.
                                nextTask = null;
                            }
                            if (nextTask == null) {
                                break;
                            }
                            try {
                                // Types are tested in this order and the first match wins, so a
                                // task class that is both an ImageTask and a StreamTask goes only
                                // to the image handler.
                                if (nextTask instanceof ActionClickListener) {
                                    extractor.actionHandler.process((ActionClickListener) nextTask);
                                } else if (nextTask instanceof ImageTask) {
                                    extractor.imageHandler.process((ImageTask) nextTask);
                                } else if (nextTask instanceof ResultViewModel) {
                                    extractor.resultHandler.process((ResultViewModel) nextTask);
                                } else if (nextTask instanceof StreamTask) {
                                    extractor.streamHandler.process((StreamTask) nextTask);
                                } else if (nextTask instanceof SeekTask) {
                                    extractor.seekHandler.process((SeekTask) nextTask);
                                } else if (nextTask instanceof ClipTask) {
                                    extractor.clipHandler.process((ClipTask) nextTask);
                                } else {
                                    // An unrecognised task is logged and skipped without a failure
                                    // report, so its session is not told.
                                    logger.error("Unknown task type: %s", nextTask.getClass().getName());
                                }
                            } catch (Exception e) {
                                // Handler exceptions are reported against the task's own session
                                // id and also passed to handleFailure. Errors are not caught here.
                                logger.error("Error during extraction task: %s", e.getMessage());
                                ((SessionReporter) ((SinkWrapper) sink).get()).reportFailure(nextTask.sessionId);
                                extractor.handleFailure(nextTask.sessionId, e);
                            }
                        }
                        running.set(false);
                        return;
                    }
                    logger.debug("runLoop already looping; return");
                    return;
                }
                // When the session operation returns false, the extractor is not touched and this
                // run ends.
                return;
            }

            case 11: {
                StateUpdateSource holder = (PackService) this.b_3;
                synchronized (holder) {
                    for (Object incoming : new HashSet<>(holder.registered)) {
                        LogHelper.trace(incoming);
                        throw null;
                    }
                    return;
                }
            }

            // Hands the intent in c to the relay's handler on whatever thread runs this runnable.
            case 12: {
                IntentRelay holder = (IntentRelay) this.b_3;
                Intent intent = (Intent) c;
                holder.handler.handle(intent);
                return;
            }

            // Cases 13 and 14 are alike: the runner's target gets the task's pack name, data and
            // offset in that order, so stream and clip tasks are applied the same way.
            case 13: {
                StreamTaskRunner holder = (StreamTaskRunner) this.b_3;
                StreamTask task = (StreamTask) c;
                holder.getClass();
                String str = task.packName;
                long duration = task.offset;
                holder.target.apply(str, task.data, duration);
                return;
            }

            case 14: {
                ClipTaskRunner holder = (ClipTaskRunner) this.b_3;
                ClipTask task = (ClipTask) c;
                holder.getClass();
                String str = task.packName;
                long duration = task.offset;
                holder.target.apply(str, task.data, duration);
                return;
            }

            case 15:
                // The listener is read and called under the entry's lock, so it cannot be swapped
                // or cleared midway; a null listener means nothing is called.
                synchronized (((ListenerEntry) c).lock) {
                    Object listener = ((ListenerEntry) c).listener;
                    if ((CompleteListener) listener != null) {
                        ((CompleteListener) listener).onComplete((PendingResult) this.b_3);
                    }
                }
                return;

            // As in case 15, the listener is read under the entry's lock. The failure listener
            // gets only the error of the pending result, not the result itself.
            case 16:
                synchronized (((ListenerEntry) c).lock) {
                    Object listener = ((ListenerEntry) c).listener;
                    if ((FailureListener) listener != null) {
                        ((FailureListener) listener).onFailure(((PendingResult) this.b_3).getError());
                    }
                }
                return;

            // The success listener is cast to WalkStep, so any other SuccessListener
            // implementation fails here with ClassCastException. It gets the pending result's
            // value.
            case 17:
                synchronized (((ListenerEntry) c).lock) {
                    Object listener = ((ListenerEntry) c).listener;
                    if ((SuccessListener) listener != null) {
                        SuccessListener successListener = (SuccessListener) listener;
                        Object result = ((PendingResult) this.b_3).getValue();
                        ((WalkStep) successListener).apply(result);
                    }
                }
                return;

            // Delivers a future's outcome to the ResultCallback in c. A failed future reaches
            // onFailure with its cause rather than the ExecutionException wrapper. Runtime
            // exceptions and Errors thrown while reading the value go to onFailure unchanged, and
            // onSuccess is called only when the read succeeds.
            case 18: {
                Object callback = c;
                Future future = (Future) this.b_3;
                if (future instanceof InternalFuture) {
                    ((InternalFuture) future).getClass();
                }
                Object value;
                try {
                    value = com.bumptech.glide.c_2.r((Future) this.b_3);
                } catch (ExecutionException e2) {
                    ((ResultCallback) callback).onFailure(e2.getCause());
                    return;
                } catch (RuntimeException | Error th2) {
                    ((ResultCallback) callback).onFailure(th2);
                    return;
                }
                ((ResultCallback) callback).onSuccess(value);
                return;
            }

            // Centres the map view on the bounds carried in the payload, then logs completion
            // through the map's action listener when one is set.
            case 19: {
                MapJsBridge bridge = (MapJsBridge) c;
                MelvovioMapView mapView = bridge.mapView;
                // The array order is west, north, east, south.
                int[] polygon = (int[]) this.b_3;
                // The four values are copied out of the array, so the posted runnable works with
                // ints. Example: with mapWidth 1081, the half-width passed on is 540, by integer
                // division.
                int west = polygon[0];
                int north = polygon[1];
                int east = polygon[2];
                int south = polygon[3];
                // Centres the map on these bounds in a viewport the size of the map, posted to run
                // on the view's thread.
                mapView.post(new MapCenterRunnable(mapView, north, south, west, east, mapView.mapWidth / 2, mapView.mapHeight / 2));
                // When set, the action listener must be a MapFragment, or the cast throws
                // ClassCastException. It then only leads to an init-complete debug line.
                if (bridge.mapView.getActionListener() != null) {
                    ((MapFragment) bridge.mapView.getActionListener()).getClass();
                    Logger2.debug("i0", "init complete");
                    return;
                }
                return;
            }

            // Handles the route-shown message. It sets the route direction to FROM, adds
            // interchange markers for the stations of a multi-leg journey, then applies the insets
            // from the JSON payload.
            case 20: {
                MapJsBridge bridge = (MapJsBridge) c;
                if (bridge.mapView.getActionListener() != null) {
                    MapFragment actionListener = (MapFragment) bridge.mapView.getActionListener();
                    actionListener.getClass();
                    Logger2.info("i0", "onRouteShown");
                    RouteViewModel viewModel = actionListener.clusterViewModel;
                    // Without a route view model nothing route-related is done, but the insets
                    // below are still applied.
                    if (viewModel == null) {
                        Logger2.debug("i0", "onRouteShown null network");
                    } else {
                        viewModel.getDirection().setValue(RouteDirection.FROM);
                        RouteViewModel routeViewModel = actionListener.clusterViewModel;
                        if (routeViewModel.errorState == null) {
                            routeViewModel.errorState = new MutableLiveData<>(false);
                        }
                        if (routeViewModel.errorState != null) {
                            Logger2.debug("i0", "onRouteShown interchanges enabled");
                            Logger2.debug("i0", "onRouteShown " + actionListener.mapView.getRouteInfo());
                            JSONArray routeInfo = actionListener.mapView.getRouteInfo();
                            Journey journey = (Journey) actionListener.clusterViewModel.getRouteResult().getValue();
                            // Markers need the map's route info, a journey result and at least two
                            // legs, so a one-leg journey gets no interchange markers.
                            if (routeInfo != null && journey != null && journey.getLegCount() > 1) {
                                // Visits every leg but the last, that is, each leg followed by
                                // another; a three-leg journey gives legs 0 and 1.
                                for (int legIndex = 0; legIndex < journey.getLegCount() - 1; legIndex++) {
                                    RouteLeg leg = journey.getLeg(legIndex);
                                    String code = leg.getStationCode();
                                    // Icon choice, first match wins: a walking first leg gets
                                    // walk-to, a leg followed by a walk gets walk-from, any other
                                    // walking leg gets walk-to, and the rest get the plain change
                                    // icon. Example: train, walk, train gives walk-from for leg 0
                                    // and walk-to for leg 1.
                                    Bitmap bitmap = null;
                                    if (legIndex == 0) {
                                        MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(actionListener.getResources(), R.drawable.icon_circle_start, null));
                                    }
                                    if (legIndex == journey.getLegCount() - 1) {
                                        bitmap = MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(actionListener.getResources(), R.drawable.icon_circle_end, null));
                                    } else if (legIndex == 0 && leg.isWalking()) {
                                        bitmap = MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(actionListener.getResources(), R.drawable.icon_circle_change_walkto, null));
                                    } else if (journey.getLeg(legIndex + 1).isWalking()) {
                                        bitmap = MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(actionListener.getResources(), R.drawable.icon_circle_change_walkfrom, null));
                                    } else if (leg.isWalking()) {
                                        bitmap = MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(actionListener.getResources(), R.drawable.icon_circle_change_walkto, null));
                                    } else {
                                        bitmap = MarkerIcons.fromDrawable(ResourcesCompat.getDrawable(actionListener.getResources(), R.drawable.icon_circle_change, null));
                                    }
                                    // A leg without a station code gets no marker.
                                    if (code != null) {
                                        // One marker object is made per leg, and its coordinates
                                        // are overwritten for each matching entry before it is
                                        // passed to addInterchangeMarker.
                                        MapMarker marker = new MapMarker();
                                        for (int ii = 0; ii < routeInfo.length(); ii = ii + 1) {
                                            JSONObject json2 = routeInfo.optJSONObject(ii);
                                            // Every routeInfo entry whose code matches gets a
                                            // marker, so duplicates add more than one.
                                            if (json2 != null && json2.has("code") && json2.has("coords") && json2.optString("code").equals(code)) {
                                                marker.iconType = 2;
                                                JSONObject coords = json2.optJSONObject("coords");
                                                marker.x = coords.optInt("x");
                                                marker.y = coords.optInt("y");
                                                // A coordinate of 0 on either axis is taken as
                                                // missing, so no marker is added for it.
                                                if (marker.x != 0 && marker.y != 0) {
                                                    Logger2.info("i0", "onRouteShown add interchange");
                                                    actionListener.mapView.addInterchangeMarker(marker, bitmap);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                JSONObject json = (JSONObject) this.b_3;
                if (json != null) {
                    // optInt returns 0 for a missing key, so absent sides get zero inset; insets
                    // are applied whether or not a route listener is set.
                    int top = json.optInt("top");
                    int bottom = ((JSONObject) this.b_3).optInt("bottom");
                    int left = ((JSONObject) this.b_3).optInt("left");
                    int right = ((JSONObject) this.b_3).optInt("right");
                    // setInsets takes left, top, right, bottom, which is not the order the sides
                    // are read above. Example: {"top":80,"bottom":120} gives setInsets(0, 80, 0,
                    // 120).
                    bridge.mapView.setInsets(left, top, right, bottom);
                    return;
                }
                return;
            }

            // Works on the Context in b_3. Both MapRepository calls are static, so the instances
            // fetched here are only null-checked through getClass.
            case 21: {
                MapRepository mapLoader = MapRepository.getInstance();
                Context context = (Context) this.b_3;
                mapLoader.getClass();
                // The bundled map is copied from assets only when none exists yet, so an existing
                // map is never overwritten.
                if (!MapRepository.hasMap(context)) {
                    LogBuffer.log("a7.c", "loadBundledMap no map, so copy from assets");
                    MapRepository loader = MapRepository.getInstance();
                    Context ctx = (Context) this.b_3;
                    loader.getClass();
                    MapRepository.copyFromAssets(ctx);
                    return;
                }
                return;
            }

            // The snapshot holds an earlier reading and the counter it came from. Example: a
            // snapshot of 5 with the counter still at 5 sets the counter to 10 and logs; a counter
            // that has meanwhile moved to 7 stays 7.
            case 22: {
                CounterSnapshot snapshot = (CounterSnapshot) this.b_3;
                long previous = snapshot.value;
                // Doubling: 5 becomes 10. If doubling overflows to a negative value, max keeps the
                // old one.
                long max = Math.max(2L * previous, previous);
                // Only applies if no other thread changed the counter since the snapshot was
                // taken; a lost race leaves the value as it is and logs nothing.
                if (snapshot.counter.current.compareAndSet(previous, max)) {
                    CounterHolder.LOGGER.log(Level.WARNING, "Increased {0} to {1}", new Object[]{snapshot.counter.name, max});
                    return;
                }
                return;
            }

            // One detection interval of outlier ejection over all buckets. Counters are swapped,
            // the configured rules eject buckets whose finished interval looks bad, and ejected
            // buckets whose hold time has run out are released. The sampler in c supplies the
            // clock and the buckets; the config in b_3 supplies the rules.
            case 23: {
                OutlierSampler sampler = (OutlierSampler) c;
                // All ejection and release times in this pass use this single timestamp.
                sampler.lastRunTime = ((AppScope) sampler.clock).currentTimeNanos();
                // start a new interval: the finished counts move to the inactive counter
                for (Bucket bucket : (Collection<Bucket>) ((OutlierSampler) c).buckets.byAddress.values()) {
                    // Reset before the swap so the counter that becomes active starts this
                    // interval at zero, while the swapped-out one keeps the finished interval's
                    // counts for the checks below.
                    bucket.inactive.reset();
                    CallCounter spareResetter = bucket.active;
                    bucket.active = bucket.inactive;
                    bucket.inactive = spareResetter;
                }
                OutlierConfig policy = (OutlierConfig) this.b_3;
                BaseIterator empty = FrozenList.EMPTY;
                Arguments.requireNonNegative(4, "initialCapacity");
                Object[] rules = new Object[4];
                int ruleCount;
                // Success-rate checking is added before failure-percentage checking, so it runs
                // first; with two rules at most, the capacity of 4 is never exceeded.
                if (policy.successRateSettings != null) {
                    DetectionRule rule = new DetectionRule(policy, 1);
                    int needed = 1;
                    if (rules.length < needed) {
                        rules = Arrays.copyOf(rules, Capacity.grow(rules.length, needed));
                    }
                    ruleCount = 1;
                    rules[0] = rule;
                } else {
                    ruleCount = 0;
                }
                if (policy.failurePercentageSettings != null) {
                    DetectionRule rule = new DetectionRule(policy, 0);
                    int needed = ruleCount + 1;
                    if (rules.length < needed) {
                        rules = Arrays.copyOf(rules, Capacity.grow(rules.length, needed));
                    }
                    int nextCount = ruleCount + 1;
                    rules[ruleCount] = rule;
                    ruleCount = nextCount;
                }
                // The list holds just the ruleCount rules built above. A config with neither
                // settings set runs no rule and goes straight to the release step.
                FrozenListIterator it = FrozenList.wrap(ruleCount, rules).listIterator(0);
                while (it.hasNext()) {
                    OutlierRule next = (OutlierRule) it.next();
                    OutlierSampler sampler2 = (OutlierSampler) c;
                    BucketMap buckets = sampler2.buckets;
                    long now = sampler2.lastRunTime;
                    DetectionRule rule = (DetectionRule) next;
                    int type2 = rule.kind;
                    OutlierConfig policy2 = rule.config;
                    // Kind 0 is the failure-percentage rule and any other kind is the success-rate
                    // rule, matching the kinds the rules were built with above.
                    switch (type2) {
                        case 0: {
                            // Only buckets whose total calls reach requestVolume are considered,
                            // and the rule runs only if at least minimumHosts of them qualify.
                            ArrayList list = OutlierSampler.bucketsWithVolume(buckets, policy2.failurePercentageSettings.requestVolume);
                            int size = list.size();
                            DetectionSettings settings = policy2.failurePercentageSettings;
                            if (size >= settings.minimumHosts.intValue() && list.size() != 0) {
                                for (Bucket bucket : (ArrayList<Bucket>) list) {
                                    // Stops ejecting once the ejected share reaches
                                    // maxEjectionPercent, even if later buckets also qualify.
                                    if (buckets.ejectedPercentage() >= policy2.maxEjectionPercent.intValue()) {
                                        break;
                                    }
                                    if (bucket.totalCalls() < settings.requestVolume.intValue()) {
                                        continue;
                                    }
                                    // The threshold is a whole percentage, so 85 means a failure
                                    // ratio above 0.85 triggers ejection.
                                    double limit = settings.threshold.intValue() / 100.0;
                                    // Example: with threshold 80, 90 failures in 100 calls gives
                                    // 0.9, above 0.8. The bucket is then ejected when a random
                                    // draw from 0 to 99 falls below enforcementPercentage, so 100
                                    // always ejects and 0 never does.
                                    if ((double) ((AtomicLong) bucket.inactive.failureCount).get() / bucket.totalCalls() > limit
                                            && new Random().nextInt(100) < settings.enforcementPercentage.intValue()) {
                                        bucket.eject(now);
                                    }
                                }
                            }
                            continue;
                        }
                        default: {
                            ArrayList list2 = OutlierSampler.bucketsWithVolume(buckets, policy2.successRateSettings.requestVolume);
                            int size = list2.size();
                            DetectionSettings settings = policy2.successRateSettings;
                            // The size check also keeps the mean from dividing by zero when
                            // minimumHosts is 0.
                            if (size >= settings.minimumHosts.intValue() && list2.size() != 0) {
                                // Holds one success rate per qualifying bucket, its successes over
                                // its total calls in the finished interval, in list order.
                                ArrayList percentiles = new ArrayList<>();
                                for (Bucket bucket : (ArrayList<Bucket>) list2) {
                                    percentiles.add(Double.valueOf((double) ((AtomicLong) bucket.inactive.successCount).get() / bucket.totalCalls()));
                                }
                                double d = 0.0;
                                double e3 = 0.0;
                                for (Double rate : (ArrayList<Double>) percentiles) {
                                    e3 += rate;
                                }
                                double mean = e3 / percentiles.size();
                                for (Double rate : (ArrayList<Double>) percentiles) {
                                    double diff = rate - mean;
                                    d += diff * diff;
                                }
                                // Mean minus population standard deviation times threshold/1000.
                                // Example: rates 0.9, 0.9 and 0.6 give mean 0.8 and deviation
                                // about 0.141; a threshold of 1900 scales that by 1.9, giving
                                // about 0.531, so 0.6 is kept.
                                double threshold = mean - Math.sqrt(d / percentiles.size()) * (settings.threshold.intValue() / 1000.0F);
                                for (Bucket bucket2 : (ArrayList<Bucket>) list2) {
                                    // Checked before each bucket, so ejections stop as soon as the
                                    // ejected share reaches maxEjectionPercent, as in the
                                    // failure-percentage rule.
                                    if (buckets.ejectedPercentage() >= policy2.maxEjectionPercent.intValue()) {
                                        break;
                                    }
                                    // A bucket is ejected when its rate is strictly below the
                                    // limit and the enforcement draw passes. In the example above
                                    // only a rate under about 0.531 would qualify, so none of the
                                    // three rates is ejected.
                                    if ((double) ((AtomicLong) bucket2.inactive.successCount).get() / bucket2.totalCalls() < threshold
                                            && new Random().nextInt(100) < settings.enforcementPercentage.intValue()) {
                                        bucket2.eject(now);
                                    }
                                }
                            }
                            continue;
                        }
                    }
                }
                // Release step: it runs after both rules and uses the same lastRunTime as the
                // ejections above.
                OutlierSampler sampler3 = (OutlierSampler) c;
                BucketMap buckets2 = sampler3.buckets;
                Long now2 = sampler3.lastRunTime;
                for (Bucket bucket3 : (Collection<Bucket>) buckets2.byAddress.values()) {
                    if (!bucket3.isEjected()) {
                        // Each interval spent un-ejected lowers the multiplier by one, stopping at
                        // 0, so repeat offenders are held longer only while ejections keep coming.
                        int decayedSampleRate = bucket3.ejectionMultiplier;
                        bucket3.ejectionMultiplier = decayedSampleRate != 0 ? decayedSampleRate - 1 : 0;
                    }
                    if (bucket3.isEjected()) {
                        long currentTime = now2;
                        // maxNanos is the larger of base and max, so a max below base still allows
                        // a full base-length hold.
                        long maxNanos = Math.max(bucket3.config.baseEjectionTimeNanos.longValue(), bucket3.config.maxEjectionTimeNanos.longValue());
                        long lastReportedNanos = bucket3.ejectedAt;
                        // Hold time is base times multiplier, capped at the larger of base and
                        // max. Example: base 30 s, multiplier 3, max 300 s gives 90 s after
                        // ejectedAt.
                        long cacheWindow = Math.min(bucket3.config.baseEjectionTimeNanos.longValue() * bucket3.ejectionMultiplier, maxNanos);
                        // The test is strictly greater. With the 90 s hold from the example, a
                        // pass exactly 90 s after ejectedAt keeps the bucket ejected, and a later
                        // pass releases it. A multiplier of 0 gives a zero window, so any pass
                        // after ejectedAt releases the bucket.
                        if (currentTime > cacheWindow + lastReportedNanos) {
                            bucket3.uneject();
                        }
                    }
                }
                return;
            }

            // Hands the event in b_3 to the sink in c, which must be an EventHandler.
            case 24: {
                EventSink sink = (EventSink) c;
                EventRecord event = (EventRecord) this.b_3;
                ((EventHandler) sink).accept(event);
                return;
            }

            case 25: {
                ((ActionHandler) this.b_3).getClass();
                ((WalkEndViewHolder) c).getClass();
                throw null;
            }

            // Cases 26 and 27 both use an EventHub, in swapped slots. Here the hub is the target
            // and the event is the payload, while case 27 takes the hub from the payload and the
            // subscriber from the target.
            case 26:
                ((EventHub) c).publish((EventData) this.b_3);
                return;

            case 27: {
                ((EventHub) this.b_3).subscribe((EventSubscriber) c);
                return;
            }

            default:
                // run queued tasks, handing back to the dispatcher after 16 in a row when it wants to dispatch
                while (true) {
                    // The first pass runs the task given at construction; later passes run the
                    // task stored into b_3 below.
                    try {
                        ((Runnable) this.b_3).run();
                    } catch (Throwable failure) {
                        // A failing task is reported and the loop goes on, so one bad task does
                        // not stop the tasks queued behind it.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, failure);
                    }
                    TaskQueue taskQueue = (TaskQueue) c;
                    AtomicIntegerFieldUpdater state = TaskQueue.STATE;
                    // A null next task ends this run without any re-dispatch.
                    Runnable nextTask = taskQueue.obtainTask();
                    if (nextTask == null) {
                        return;
                    }
                    // Assigned before any re-dispatch so this same runnable resumes with the task
                    // just taken from the queue; otherwise that task would be lost when control
                    // returns to the dispatcher.
                    this.b_3 = nextTask;
                    int nextCount = runCount + 1;
                    // The check runs only after 16 tasks in a row, so short bursts never pay for
                    // isDispatchNeeded; runCount is never reset because a re-dispatch leaves this
                    // loop.
                    if (nextCount >= 16 && taskQueue.dispatcher.isDispatchNeeded(taskQueue)) {
                        taskQueue.dispatcher.dispatch(taskQueue, this);
                        return;
                    }
                    // Trace: the starting task and the next fifteen run without a check. When the
                    // seventeenth is taken, nextCount is 16 and isDispatchNeeded is asked; because
                    // the count only grows, it is asked again before every later task.
                    runCount = nextCount;
                }
        }
    }

    /**
     * Only kind 18 gets its own description, built by appending the callback in c as one more
     * entry of the builder's list. Every other kind uses Object.toString.
     */
    @Override
    public final String toString() {
        switch (a) {
            case 18: {
                DescriptionBuilder helper = com.bumptech.glide.c_2.x(this);
                ResultCallback callback = (ResultCallback) c;
                ValueEntry entry = new ValueEntry();
                ((ValueEntry) helper.tail).next = entry;
                helper.tail = entry;
                entry.value = callback;
                return helper.toString();
            }

            default:
                return super.toString();
        }
    }
}
