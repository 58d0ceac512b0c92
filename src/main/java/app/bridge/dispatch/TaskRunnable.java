/*
 * Runs one of many small, unrelated jobs, chosen by an integer kind, on whichever thread posts or
 * executes the instance. Each kind reads the single payload object as a specific type and works on
 * it: tearing down ad web views and their module listeners, flushing event batches, pruning and
 * syncing downloaded packs, showing in-app messages, settling a bottom sheet, paging a migration
 * dialog, finishing map loading and closing a transport stream. Some kinds queue further work,
 * such as kind 7 posting kind 4 for each web view it frees, kind 12 scheduling a follow-up task
 * and kind 25 posting itself again. The class's own shared state is the pair of static app-start
 * fields, which only kind 22 touches.
 */
package app.bridge.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.adcolony.sdk.AdColonyAdViewActivity;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import adlog.AdLogger;
import adlog.LogEntry;
import adlog.LogWriter;
import ads.AppDialogs;
import anim.SlideInAnimationListener;
import app.map.MapManager;
import app.map.bridge.MapActionListener;
import app.map.bridge.MapJsBridge;
import app.map.bridge.MapLoadHandler;
import app.map2.MapFragment;
import app.map2.MapFragmentTask;
import app.navigation.ClusterState;
import app.support.MultiPurposeHolder;
import app.transit.model.Place;
import callbacks.LocationRequester;
import databinding.FragmentMigrationBinding;
import configsync.BackoffInfo;
import configsync.ConfigFetcher;
import diagnostics.AdConfig;
import fiam.MessageDisplay;
import fiam.ShowMessageTask;
import identity.InstallationsClient;
import log.Logger2;
import messagewindow.LayoutConfig;
import messagewindow.MessageAnimator;
import messagewindow.MessageWindow;
import messagewindow.SwipeDismissListener;
import messagewindow.WindowSwipeDismissListener;
import messageviews.BannerBinding;
import messageviews.MessageBinding;
import packs.NoOpListener;
import packs.PackDiscovery;
import packs.PackFileStore;
import packs.PackLocation;
import packs.PackService;
import app.ui.migration.MigrationDialogFragment;
import consent.ConsentHelper;
import play.BillingOutcomes;
import play.PlayLogger;
import provide.LazyProvider;
import tasks.ListenerEntry;
import tasks.PlayTask;
import tooltips.TooltipManager;
import transport.StreamConnection;
import transport.TransportWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;

import uk.co.mxdata.madridmetro.R;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run; any value outside 0 to 28, including negatives, takes the default
     * branch, which treats the payload as a stream connection.
     */
    public final int taskId;
    /**
     * Interpreted differently by each kind and cast without checks, so a payload of the wrong type
     * for its kind fails with ClassCastException when run executes, not at construction.
     */
    public final Object payload;
    // AppStartTrace keeps its onCreate time and started-from-background flag private (firebase-perf
    // 22.0.5), so kind 22 keeps them here.
    static Object appStartOnCreateTime;
    static boolean appStartedFromBackground;

    /**
     * Both constructors store the same two fields and differ only in argument order; new
     * TaskRunnable(7, x) and new TaskRunnable(x, 7) behave identically.
     */
    public TaskRunnable(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    public TaskRunnable(Object payload, int taskId) {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Every branch returns after its own work, so kinds never fall through into each other;
     * exceptions thrown inside a branch reach the caller unless that branch catches them itself.
     */
    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                AdController controller = AppDialogs.controller();
                // Waits on the controller's startup gate with a limit of 15000 ms, 15 seconds,
                // before the options message is built and sent, so the running thread can block
                // for that long.
                controller.startupGate.waitFor((long) 15000);
                boolean ready = controller.startupGate.open;
                JsonPayload options = new JsonPayload();
                com.bumptech.glide.c_2.h(options, "options", ((LineStartViewHolder) this.payload).options);
                (new AdMessage(1, options, "Options.set_options")).send();
                return;
            }
            case 1: {
                Context context = AppDialogs.context;
                if (context instanceof AdColonyAdViewActivity)
                    ((AdColonyAdViewActivity) context).e();
                AdSessionRegistry registry = AppDialogs.controller().sessionRegistry();
                String adId = ((IntermediateViewHolder) this.payload).adId;
                // The ad-view map entry is removed only while holding the registry's lock, so the
                // removal is serialised with other code synchronised on that same object.
                synchronized (registry.lock) {
                    ((Map) registry.adViews).remove(adId);
                }
                registry.unregister(((IntermediateViewHolder) this.payload).registrationKey);
                JsonPayload message = new JsonPayload();
                com.bumptech.glide.c_2.i(message, "id", ((IntermediateViewHolder) this.payload).adId);
                (new AdMessage(1, message, "AdSession.on_ad_view_destroyed")).send();
                ExpandViewHolder listener = ((IntermediateViewHolder) this.payload).destroyListener;
                // A non-null destroy listener is expected to be a ControllerViewListener; the cast
                // fails for any other implementation.
                if (listener != null) {
                    AdController owner = ((ControllerViewListener) listener).controller;
                    // Release the controller's views once the last ad view is gone
                    if (--owner.activeViewCount == 0) {
                        // With a count of 2, destroying one view leaves 1 and keeps the views;
                        // destroying the next reaches 0 and releases them.
                        owner.releaseViews();
                    }
                }
                return;
            }
            case 2:
                // The requester is notified only when the current context is not an interstitial
                // activity, and only if the holder carries one.
                if (!(AppDialogs.context instanceof AdColonyInterstitialActivity)) {
                    WalkEndViewHolder holder = (WalkEndViewHolder) this.payload;
                    LocationRequester requester = holder.listener;
                    if (requester != null)
                        requester.deliver(holder);
                }
                return;
            case 3:
                ((kotlin.jvm.functions.Function0) this.payload).invoke();
                return;
            case 4: {
                // Callbacks are detached first: with the chrome client cleared and the client
                // swapped, loading about:blank afterwards cannot reach the old handlers, and the
                // blank page replaces the content once the cache and child views are gone.
                AdvertPresenter webView = ((AdvertPresenter) this.payload);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(new MapClickListener(webView, 1));
                webView.clearCache(true);
                webView.removeAllViews();
                webView.loadUrl("about:blank");
                return;
            }
            case 5:
                ((LiveDataObserver) this.payload).removeJavascriptInterface("NativeLayer");
                return;
            case 6: {
                LineEndViewHolder holder = (LineEndViewHolder) this.payload;
                // The not-filled notice is delivered before the context check, so listeners hear
                // it even when the context is missing; only the extra log line depends on the
                // check.
                holder.notifyNotFilled(ArrivalClickListener.forZone(holder.zoneId));
                if (!AppDialogs.hasContext())
                    AdLogger.log("RequestNotFilled called for AdView due to a missing context. ", 0, 0, true);
                return;
            }
            case 7: {
                ToggleGroupListener container = (ToggleGroupListener) this.payload;
                // Detach every registered module listener from the dispatcher
                int index = 0;
                // Keys and listeners are parallel lists: entry i of listenerKeys names the
                // dispatcher list from which entry i of moduleListeners is removed. The index
                // advances inside the lock, once per pair, whether or not the key still has a
                // list.
                while (index < container.moduleListeners.size()) {
                    String key = (String) container.listenerKeys.get(index);
                    MessageListener moduleListener = (MessageListener) container.moduleListeners.get(index);
                    MessageDispatcher dispatcher = AppDialogs.controller().getDispatcher();
                    HashMap listeners = dispatcher.listeners;
                    // Locks the dispatcher's listener map so these removals are serialised with
                    // other code synchronised on the same map.
                    synchronized (listeners) {
                        ArrayList list = (ArrayList) dispatcher.listeners.get(key);
                        if (list != null) {
                            list.remove(moduleListener);
                        }
                        index++;
                    }
                }
                // Cleared only after every pair has been detached, since the loop above reads both
                // lists by index.
                container.listenerKeys.clear();
                container.moduleListeners.clear();
                container.removeAllViews();
                container.activeModule = null;
                container.activeView = null;
                // Content web views are left as they are; module web views are unregistered by
                // their ids instead of being torn down; every other web view is marked destroyed
                // and torn down by kind 4 on the main thread.
                for (AdvertPresenter webView : (Collection<AdvertPresenter>) container.webViews.values()) {
                    if (!(webView instanceof ContentWebView)) {
                        if (webView instanceof LiveDataObserver) {
                            AdController controller = AppDialogs.controller();
                            LiveDataObserver moduleView = (LiveDataObserver) webView;
                            controller.webModules.remove(Integer.valueOf(moduleView.getModuleId()));
                            MessageDispatcher dispatcher = controller.dispatcher;
                            dispatcher.unregisterModule(moduleView.getAdcModuleId());
                            continue;
                        }
                        // The destroyed flag makes teardown happen at most once per view, even if
                        // this branch reaches the same view again.
                        if (!webView.destroyed) {
                            webView.destroyed = true;
                            MainThreadRunner.post(new TaskRunnable(webView, 4));
                        }
                    }
                }
                // Native views are destroyed and flagged as released before their maps are cleared
                // below.
                for (ModuleView view : (Collection<ModuleView>) container.nativeViews.values()) {
                    view.destroy();
                    view.released = true;
                }
                container.nativeViews.clear();
                container.moduleIds.clear();
                container.webViews.clear();
                container.textViews.clear();
                container.imageViews.clear();
                container.videoViews.clear();
                container.layouts.clear();
                // Set last, after every collection is empty, marking the container as finished.
                container.destroyed = true;
                return;
            }
            case 8:
                ContentWebView.cleanUp((ContentWebView) this.payload);
                return;
            case 9:
                ((MigrationHelper) this.payload).onStart();
                return;
            case 10: {
                TrialOffer batch = (TrialOffer) this.payload;
                // Synchronising on the batch keeps build, send and clear together, so events added
                // by code that also locks the batch land either in this send or in a later one.
                synchronized (batch) {
                    // On an I/O or JSON failure the pending events are cleared rather than kept
                    // for the next run, so a batch that cannot be built or sent is dropped.
                    try {
                        // An empty batch sends nothing. With three pending events, all three go
                        // into one body, are sent together and then cleared.
                        if (((List) batch.pendingEvents).size() > 0) {
                            String body = batch.buildPayload((MigrationHelper) batch.helper, (List) batch.pendingEvents);
                            ((EventSender) batch.sender).send(body);
                            ((List) batch.pendingEvents).clear();
                        }
                    } catch (IOException e) {
                        ((List) batch.pendingEvents).clear();
                    } catch (JSONException e) {
                        ((List) batch.pendingEvents).clear();
                    }
                }
                return;
            }
            case 11: {
                JsonPayload message = new JsonPayload();
                com.bumptech.glide.c_2.i(message, "type", "open_hook");
                com.bumptech.glide.c_2.i(message, "message", (String) this.payload);
                (new AdMessage(0, message, "CustomMessage.controller_send")).send();
                return;
            }
            case 12: {
                // A heartbeat goes out every time this kind runs; the follow-up is scheduled only
                // while AppDialogs reports it is configured, so the chain stops once it is not.
                AdMessage heartbeat = new AdMessage("AdColony.heartbeat", 1);
                heartbeat.send();
                HeartbeatScheduler scheduler = (HeartbeatScheduler) this.payload;
                if (AppDialogs.isConfigured()) {
                    HeartbeatTimer timer = new HeartbeatTimer(AppDialogs.controller().heartbeatPeriod);
                    BridgeTask next = new BridgeTask(28, scheduler, timer);
                    // The follow-up task is stored on the scheduler before being posted, so the
                    // scheduler holds a reference to the pending run; its delay comes from the
                    // controller's heartbeat period.
                    scheduler.pendingTask = next;
                    MainThreadRunner.postDelayed(next, timer.delay());
                }

                return;
            }
            case 13: {
                // Handles a connection that ran out of time: two fields of its client are reset
                // and onResult receives the serviceTimeout outcome from BillingOutcomes.
                r.w_2 connection = (r.w_2) this.payload;
                connection.client.a = 0;
                connection.client.g = null;
                android.support.v4.media.m_2 logger = connection.client.f;
                r.i_2 result = BillingOutcomes.serviceTimeout;
                logger.B(com.bumptech.glide.c_2.z(24, 6, result));
                connection.onResult(result);
                return;
            }
            case 14: {
                com.bumptech.glide.n_2 requestManager = (com.bumptech.glide.n_2) this.payload;
                requestManager.c.j(requestManager);
                return;
            }
            case 15: {
                LogWriter writer = (LogWriter) this.payload;

                // Takes entries off the queue and writes them for the life of the thread. This
                // case returns only when the thread is interrupted.
                while (true) {
                    try {
                        // Each entry is fully written before the next one is taken, so entries are
                        // written one at a time in the order the queue hands them out.
                        writer.write((LogEntry) writer.queue.remove());
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag before returning so code further up the
                        // thread can still see the interruption.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 16:
                // Any Exception from the wrapped runnable is logged and swallowed, so it does not
                // escape to the executor running this wrapper; Errors are not caught and still
                // propagate.
                try {
                    ((Runnable) this.payload).run();
                } catch (Exception e) {
                    AdConfig.logError("Executor", "Background execution failure.", e);
                }
                return;
            case 17: {
                WalkStartViewHolder tracker = (WalkStartViewHolder) this.payload;
                // The flag is cleared on every run, whichever branch follows below.
                tracker.settling = false;
                ViewDragHelper dragHelper = tracker.dragHelper;
                // continueSettling(true) returns true while the drag helper still has movement to
                // finish, so the task is rescheduled with the same target; the loop ends on the
                // first run that gets false.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    tracker.schedule(tracker.targetState);
                } else {
                    // Reached when there is no drag helper or it has finished. The target state is
                    // applied only while the behaviour is still settling.
                    BottomSheetBehavior behavior = (BottomSheetBehavior) tracker.behavior;
                    if (behavior.getState() == BottomSheetBehavior.STATE_SETTLING)
                        behavior.setState(tracker.targetState);
                }

                return;
            }
            case 18: {
                // Clicks the end icon and then jumps its drawables to their current state, so the
                // state change from the click shows at once without drawable transitions.
                View endIcon = ((TextInputLayout) this.payload).findViewById(com.google.android.material.R.id.text_input_end_icon);
                endIcon.performClick();
                endIcon.jumpDrawablesToCurrentState();
                return;
            }
            case 19: {
                PackFileStore storage = (PackFileStore) this.payload;
                for (File packDir : (ArrayList<File>) storage.packDirectories()) {
                    // Entries whose listFiles returns null, such as plain files or unreadable
                    // paths, are skipped entirely.
                    if (packDir.listFiles() != null) {
                        PackFileStore.pruneDirectory(packDir);
                        long version = PackFileStore.latestVersion(packDir, false);
                        // Mark the installed version stale when it no longer matches the app version
                        if (storage.versionProvider.versionCode() != version) {
                            // The marker goes inside the installed version's directory; with a
                            // versionCode of 42 and a latest version of 40 it is
                            // packDir/40/stale.tmp. A failure to create it is only logged, and
                            // pruning continues.
                            File marker = new File(new File(packDir, String.valueOf(version)), "stale.tmp");

                            try {
                                marker.createNewFile();
                            } catch (IOException e) {
                                Object[] args = new Object[0];
                                PackFileStore.logger.warn("Could not write staleness marker.", args);
                            }
                        }

                        // The listing is taken again after the marker step, so pruneDirectory then
                        // runs on every version directory of the pack, including the one that may
                        // have just received the marker.
                        File[] versionDirs = packDir.listFiles();
                        for (File versionDir : versionDirs) {
                            PackFileStore.pruneDirectory(versionDir);
                        }
                    }
                }

                return;
            }
            case 20: {
                PackDiscovery discovery = (PackDiscovery) this.payload;
                // The pack service is obtained through its lazy provider each time this task runs,
                // not when discovery is built.
                PackService service = (PackService) ((LazyProvider) discovery.serviceProvider).get();
                PackFileStore storage = discovery.storage;
                HashMap versions = new HashMap<>();
                PlayLogger logger = PackFileStore.logger;
                HashMap installed = new HashMap<>();

                // One IOException from getCanonicalPath ends the whole scan; packs already
                // collected stay in the map and are still synced below.
                try {
                    for (File packDir : (ArrayList<File>) storage.packDirectories()) {
                        String packPath = storage.packPath(packDir.getName());
                        PackLocation location;
                        // A pack counts as installed only if packPath gives a path and that path
                        // holds an assets directory; otherwise it is left out, with a warning only
                        // when the assets directory is missing.
                        if (packPath != null) {
                            File assetsDir = new File(packPath, "assets");
                            if (assetsDir.isDirectory()) {
                                String canonicalPath = assetsDir.getCanonicalPath();
                                location = new PackLocation(packPath, canonicalPath);
                            } else {
                                logger.warn("Failed to find assets directory: %s", assetsDir);
                                location = null;
                            }
                        } else {
                            location = null;
                        }
                        if (location != null) {
                            installed.put(packDir.getName(), location);
                        }
                    }
                } catch (IOException e) {
                    logger.warn("Could not process directory while scanning installed packs: %s", e);
                }

                for (String packName : (Set<String>) installed.keySet()) {
                    // Two lookups per pack: first the highest version directory under the pack,
                    // narrowed to int, then the latest value found inside that version directory,
                    // which is what gets sent. For a pack at version 3, the value comes from
                    // packsRoot/name/3.
                    int version = (int) PackFileStore.latestVersion(new File(storage.packsRoot(), packName), true);
                    versions.put(packName, PackFileStore.latestVersion(new File(new File(storage.packsRoot(), packName), String.valueOf(version)), true));
                }

                // The service receives a map from each installed pack's name to that nested value;
                // an empty scan sends an empty map.
                PlayTask result = service.syncPacks(versions);
                LazyProvider executorProvider = (LazyProvider) discovery.executorProvider;
                Executor executor = (Executor) executorProvider.get();
                // The result gets two listeners, each run on an executor taken from the same
                // provider: a ListenerTask of kind 23 over the storage, then a no-op;
                // notifyListeners is called after each registration.
                ListenerTask onResult = new ListenerTask(storage, 23);
                ((com.bumptech.glide.manager.s_2) result.listeners).d0(new ListenerEntry(executor, onResult));
                result.notifyListeners();
                Executor failureExecutor = (Executor) executorProvider.get();
                NoOpListener noOp = NoOpListener.INSTANCE;
                ((com.bumptech.glide.manager.s_2) result.listeners).d0(new ListenerEntry(failureExecutor, noOp));
                result.notifyListeners();
                return;
            }
            case 21: {
                ShowMessageTask show = (ShowMessageTask) this.payload;
                // Everything used here comes from the show task: the window that tracks the
                // current message, the binding to show and the host activity.
                MessageWindow messageWindow = show.display.messageWindow;
                MessageBinding binding = show.binding;
                Activity activity = show.activity;
                MessageBinding current = messageWindow.current;
                boolean alreadyShown;
                // A new message is refused while the current one's root view is still shown, or
                // while the activity is finishing.
                if (current == null)
                    alreadyShown = false;
                else
                    alreadyShown = current.rootView().isShown();

                if (alreadyShown) {
                    AdConfig.logDebug("Fiam already active. Cannot show new Fiam.");
                } else if (activity.isFinishing()) {
                    AdConfig.logDebug("Activity is finishing or does not have valid window token. Cannot show FIAM.");
                } else {
                    LayoutConfig config = binding.config();
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(config.width.intValue(),
                            config.height.intValue(), 1003, config.windowFlags.intValue(), -3);
                    Rect insets = MessageWindow.insets(activity);
                    // When Gravity.TOP (48) is set in the configured gravity, the window is pushed
                    // down by the top inset; other gravities leave y at its default.
                    if ((config.gravity.intValue() & 48) == 48)
                        params.y = insets.top;

                    // Dims whatever lies behind the window to 30 percent, and window animations
                    // are switched off.
                    params.dimAmount = 0.3F;
                    params.gravity = config.gravity;
                    params.windowAnimations = 0;
                    WindowManager windowManager = (WindowManager) activity.getSystemService("window");
                    windowManager.addView(binding.rootView(), params);
                    Rect currentInsets = MessageWindow.insets(activity);
                    AdConfig.logValues("Inset (top, bottom)", currentInsets.top, currentInsets.bottom);
                    AdConfig.logValues("Inset (left, right)", currentInsets.left, currentInsets.right);
                    // Only banners can be swiped away. A full-width banner (width -1, match
                    // parent) uses the plain swipe listener on its view, while a narrower one uses
                    // the window variant, which also gets the layout params and window manager.
                    if (binding instanceof BannerBinding) {
                        MultiPurposeHolder dismissCallback = new MultiPurposeHolder(8, messageWindow, binding);
                        SwipeDismissListener touchListener;
                        if (config.width.intValue() == -1)
                            touchListener = new SwipeDismissListener(binding.dismissView(), dismissCallback);
                        else
                            touchListener = new WindowSwipeDismissListener(binding.dismissView(), dismissCallback, params, windowManager, binding);

                        binding.dismissView().setOnTouchListener(touchListener);
                    }

                    // Recorded as current only after the view is attached, so the shown check
                    // above sees it on the next request.
                    messageWindow.current = binding;
                }

                if (show.binding.config().animate) {
                    MessageDisplay display = show.display;
                    MessageAnimator animator = display.animator;
                    Application application = display.application;
                    ViewGroup root = show.binding.rootView();
                    // The root starts fully transparent and is moved up by its measured height;
                    // for a height of 120 px the start point is (0, -120). The 1 ms move hands
                    // control to SlideInAnimationListener when it ends.
                    root.setAlpha(0.0F);
                    root.measure(-2, -2);
                    // Start above the screen so the message slides in from the top
                    Point start = new Point(0, root.getMeasuredHeight() * -1);
                    root.animate().translationX((float) start.x).translationY((float) start.y).setDuration(1L).setListener(new SlideInAnimationListener(animator, root, application));
                }

                return;
            }
            case 22: {
                AppStartTrace trace = (AppStartTrace) this.payload;
                // Marks the app as started from the background when this runs before any onCreate
                // time has been stored; once a time exists the flag is left unchanged.
                if (appStartOnCreateTime == null)
                    appStartedFromBackground = true;

                return;
            }
            case 23: {
                ConfigFetcher fetcher = (ConfigFetcher) this.payload;
                // Nothing happens unless shouldFetch allows it. While the clock is still before
                // the backoff end time, only a retry is scheduled; with the backoff ending in 30
                // seconds, a run now schedules a retry instead of fetching.
                if (fetcher.shouldFetch()) {
                    BackoffInfo backoff = fetcher.metadata.getBackoff();
                    if ((new Date(fetcher.clock.currentTimeMillis())).before(backoff.backoffEndTime)) {
                        fetcher.scheduleRetry();
                    } else {
                        InstallationsClient installations = (InstallationsClient) fetcher.installations;
                        Task idTask = installations.getId();
                        Task tokenTask = installations.getToken();
                        // whenAllComplete finishes once both the installation ID and token tasks
                        // are done, whether they succeeded or failed, so the continuation runs
                        // even when one failed and receives both tasks.
                        Task bothTasks = Tasks.whenAllComplete(idTask, tokenTask);
                        com.applovin.exoplayer2.a.TaskContinuation continuation = new com.applovin.exoplayer2.a.TaskContinuation(fetcher, idTask, tokenTask, 12);
                        ScheduledExecutorService executor = fetcher.executor;
                        Task fetchTask = bothTasks.continueWithTask(executor, continuation);
                        // The final step runs after the fetch task finishes in any way, on the
                        // same executor as the fetch continuation.
                        Tasks.whenAllComplete(fetchTask).continueWith(executor,
                                new androidx.privacysandbox.ads.adservices.java.internal.a_2(29, fetcher, fetchTask));
                    }
                }

                return;
            }
            case 24: {
                TooltipManager tooltipManager = TooltipManager.getInstance();
                HomeActivity activity = (HomeActivity) this.payload;
                // Passes the home screen's main frame, top card and both view models so the
                // manager can decide on a map-based tooltip; afterwards only a debug line is
                // logged.
                tooltipManager.checkToShowMapBasedTooltip(activity, activity.findViewById(R.id.home_main_frame), activity.topCard, activity.mainViewModel, activity.routeViewModel);
                TooltipManager.getInstance();
                Logger2.debug("c", "showCitySwitchTooltipIfNeeded");
                return;
            }
            case 25: {
                MigrationDialogFragment page = (MigrationDialogFragment) this.payload;
                // The whole step, including rescheduling, is skipped once the fragment has no
                // activity, which ends the auto-advance loop.
                if (page.getActivity() != null) {
                    FragmentMigrationBinding binding = page.binding;
                    Integer current;
                    ViewPager currentPager;
                    if (binding != null && (currentPager = binding.migrationCityPager) != null) {
                        current = currentPager.getCurrentItem();
                    } else {
                        current = null;
                    }

                    MigrationHelper helper = page.helper;
                    Context context = page.requireContext();
                    // With 4 pages, last is 3: current 1 moves to 2, current 3 wraps to 0, and a
                    // missing pager gives a null current and no page change, though the task is
                    // still reposted.
                    int last = helper.getPages(context).size() - 1;
                    // Advance to the next page, wrapping back to the first one
                    Integer next;
                    if (current == null || current.intValue() != last) {
                        if (current != null) {
                            next = current.intValue() + 1;
                        } else {
                            next = null;
                        }
                    } else {
                        next = 0;
                    }

                    if (next != null) {
                        ViewPager pager = null;
                        FragmentMigrationBinding holder = page.binding;
                        if (holder != null) {
                            pager = holder.migrationCityPager;
                        }

                        if (pager != null) {
                            pager.setCurrentItem(next.intValue());
                        }
                    }

                    // Posts this same task again after 2500 ms, so the pager advances every 2.5
                    // seconds while the fragment stays attached.
                    page.handler.postDelayed(this, 2500L);
                }

                return;
            }
            case 26: {
                MapJsBridge bridge = (MapJsBridge) this.payload;
                // The action listener is assumed to be a MapFragment; with no listener set, the
                // clear request is ignored.
                if (bridge.mapView.getActionListener() != null) {
                    MapFragment fragment = (MapFragment) bridge.mapView.getActionListener();
                    Logger2.info("i0", "onMapCleared");
                    Logger2.debug("i0", "onMapCleared active fragment = " + (String) fragment.routeViewModel.currentFragment().getValue());
                    fragment.mapView.clearInterchangeMarkers();
                }

                return;
            }
            case 27: {
                // Handles map load completion; nothing runs without an action listener, and only
                // the trace stop runs when the fragment has no activity.
                MapActionListener actionListener = ((MapLoadHandler) this.payload).mapView.actionListener;
                if (actionListener != null) {
                    MapFragment fragment = (MapFragment) actionListener;
                    Logger2.info("i0", "load complete");
                    // The load trace is stopped only if one was started.
                    Trace loadTrace = fragment.mapLoadTrace;
                    if (loadTrace != null)
                        loadTrace.stop();

                    if (fragment.getActivity() != null) {
                        fragment.clusterViewModel.refresh(fragment.getContext());
                        // Both follow-up map tasks are posted on the current thread's looper: kind
                        // 0 after 100 ms and, when restoring endpoints, kind 1 after 200 ms.
                        new Handler(Looper.myLooper()).postDelayed(new MapFragmentTask(fragment, 0), 100L);
                        // A non-null selection marks a restore after a configuration change; the
                        // saved endpoints' markers are nulled before onFromOrToChanged runs.
                        if (fragment.clusterViewModel.selection().getValue() != null) {
                            Logger2.info("i0", "restore from a config change");
                            ClusterState state = (ClusterState) fragment.clusterViewModel.endpoints().getValue();
                            Place from = state.from;
                            if (from != null)
                                from.marker = null;

                            Place to = state.to;
                            if (to != null)
                                to.marker = null;

                            // isReloaded is reset whenever there is no destination, whether or not
                            // an origin exists.
                            if (to == null)
                                fragment.isReloaded = false;

                            if (from != null || to != null) {
                                fragment.onFromOrToChanged();
                                // If the step-through view is active, it is left through a back
                                // press and the route state is replaced with an empty JSON object.
                                if (ActiveStateChecker.isActive(fragment.routeViewModel, "stepthrough")) {
                                    Logger2.debug("i0", "reset step through");
                                    fragment.getActivity().onBackPressed();
                                    fragment.routeViewModel.state().setValue(new org.json.JSONObject());
                                }

                                new Handler(Looper.myLooper()).postDelayed(new MapFragmentTask(fragment, 1), 200L);
                            }
                        }

                        // Checked again before logging; the launch event carries the city data
                        // version and whether location permission is allowed or denied.
                        if (fragment.getActivity() != null) {
                            Bundle bundle = new Bundle();
                            MapManager.getUserAgentInstance();
                            FragmentActivity activity = fragment.getActivity();
                            bundle.putString("city_data_version", MapManager.getMapVersion(activity));
                            ConsentHelper.holder.get(fragment.getActivity());
                            FragmentActivity currentActivity = fragment.getActivity();
                            bundle.putString("location_permissions", ConsentHelper.hasLocationPermission(currentActivity) ? "allowed" : "denied");
                            AnalyticsManager.getInstance().logEvent("AppLaunch_Versions", bundle);
                            AnalyticsManager.getInstance().logEvent("MapView_Main");
                        }
                    }
                }

                return;
            }
            case 28: {
                TransportWriter writer = (TransportWriter) this.payload;
                // Each step has its own try, so a failed flush still lets the sink and socket
                // close; every failure goes to the connection's fail method, which can therefore
                // be called up to three times in one run.
                try {
                    // The buffer is written in full, size() bytes, and only when a sink exists and
                    // the buffer is not empty.
                    if (writer.sink != null && writer.buffer.size() > 0L)
                        writer.sink.write(writer.buffer, writer.buffer.size());
                } catch (IOException e) {
                    ((StreamConnection) writer.connection).fail(e);
                }

                try {
                    if (writer.sink != null)
                        writer.sink.close();
                } catch (IOException e) {
                    ((StreamConnection) writer.connection).fail(e);
                }

                try {
                    if (writer.socket != null)
                        writer.socket.close();
                } catch (IOException e) {
                    ((StreamConnection) writer.connection).fail(e);
                }

                return;
            }
            default: {
                // Starts the connection's writer task on its executor, then, under the connection
                // lock, lifts the stream limit to Integer.MAX_VALUE and flushes pending work.
                StreamConnection connection = (StreamConnection) this.payload;
                connection.executor.execute(connection.writerTask);
                // The limit change and the flush share one hold of the lock, so code synchronised
                // on the same object sees either both or neither.
                synchronized (((StreamConnection) this.payload).lock) {
                    ((StreamConnection) this.payload).streamLimit = Integer.MAX_VALUE;
                    ((StreamConnection) this.payload).flushPending();
                }

                return;
            }
        }
    }
}
