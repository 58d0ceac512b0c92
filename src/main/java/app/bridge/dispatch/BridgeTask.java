/*
 * Runs one deferred unit of work whose meaning is chosen by an integer opcode, with the two
 * untyped fields `owner` and `data` cast to whatever that opcode expects. Most opcodes serve
 * messages from a controller: creating and tearing down ad containers and module web views,
 * pushing JSON into a web view, delivering tokens and rewards, and doing file-system work (write,
 * read, list, move, delete, mkdir, ranged read, bundle unpack) that always ends in a reply
 * message. File opcodes call the storage's `prepare()` first and
 * `FileStore.release(handler.store)` last. Any opcode outside 0–27 is treated as a heartbeat check
 * that either logs a timeout or reschedules itself.
 */
package app.bridge.dispatch;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.media.h_2;
import android.support.v4.media.m_2;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.manager.s_2;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import host.AppDialogs;
import callbacks.LocationRequester;
import mediation.RewardedAd;
import mediation.RewardedAdStore;
import reward.RewardItem;
import util.LogHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public final class BridgeTask implements Runnable {
    /**
     * Selects the branch in `run()`: each value from 0 to 27 has its own case, and every other
     * value, negative ones included, falls to the heartbeat branch.
     */
    public final int opcode;
    /**
     * Its runtime type depends on `opcode`. For example, it is a `FileRequestHandler` for 19–27, a
     * `TimePickerClickListener` for 8–11 and a `HeartbeatTask` for the default branch. A
     * mismatched pairing fails with `ClassCastException` when the task runs, not when it is built.
     */
    public final Object owner;
    /**
     * The per-opcode argument, usually the incoming `ControllerMessage`. It can also be a plain
     * `String`, a `Context`, a `JsonMessage` or a `Heartbeat`, depending on `opcode`.
     */
    public final Object data;

    /**
     * Stores the three values unchanged. No argument is checked, so a wrong type only surfaces
     * inside `run()`.
     */
    public BridgeTask(int opcode, Object owner, Object data) {
        this.opcode = opcode;
        this.owner = owner;
        this.data = data;
    }

    /**
     * Differs from the other constructor only in argument order. Both store the same three fields,
     * so a call site can use either order.
     */
    public BridgeTask(Object data, Object owner, int opcode) {
        this.opcode = opcode;
        this.data = data;
        this.owner = owner;
    }

    /**
     * Reports a signal token to the callbacks reached through the owner. A non-empty token goes to
     * `SignalCallbacks.onSuccess`; an empty one takes the other path through the same adapter
     * object.
     */
    private void deliverToken() {
        Object owner = this.owner;
        String token = (String) this.data;
        // A null `data` throws `NullPointerException` here, before either callback path runs, so
        // callers must pass a string, even an empty one.
        boolean isSignalObtained = !(token.isEmpty());
        if (isSignalObtained) {
            m_2 adapter = (m_2) ((h_2) owner).d;
            SignalCallbacks callback = (SignalCallbacks) adapter.b_3;
            callback.onSuccess(token);
        } else {
            ((m_2) ((h_2) owner).d).w();
        }
    }

    /**
     * Parses the string payload with `AviatorClickListener.parse` and hands the result straight to
     * the owner's `setArrival`. Whatever `parse` returns for bad input is passed along unchanged.
     */
    private void sendTokenResult() {
        LineEndViewHolder current = (LineEndViewHolder) this.owner;
        String tokenOrEcpm = (String) this.data;
        AviatorClickListener listener = AviatorClickListener.parse(tokenOrEcpm);
        current.setArrival(listener);
    }

    /**
     * Creates an `OverlayIndicator` with the `Context` in `data` and places it as a small square
     * at the bottom-left of the owner's container. The new view is kept in
     * `adOverlayContainer.indicator` before it is added.
     */
    private void addOverlayView() {
        AdOverlayContainer adOverlayContainer = (AdOverlayContainer) this.owner;
        adOverlayContainer.indicator = new OverlayIndicator(adOverlayContainer, (Context) this.data);
        // The side length is 4 scaled by density and truncated to an int. For example, a density
        // of 2.75 gives (int) 11.0 = 11 pixels per side.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (4 * adOverlayContainer.density),
                (int) (4*adOverlayContainer.density));
        // The top margin puts the square's top edge 4 density units above the container's bottom.
        // For example, height 1000 and density 2.0 give a margin of 1000 − 8 = 992, so the 8-pixel
        // square ends flush with the bottom.
        lp.setMargins(0, adOverlayContainer.container.height - (int) (adOverlayContainer.density*4),
                0, 0);
        lp.gravity = 0;
        adOverlayContainer.container.addView(adOverlayContainer.indicator, lp);
    }

    /**
     * Handles a web-view creation request for a container. It either reuses a presenter already
     * registered by the controller (`is_module` true) or builds a new one. It then registers it
     * under the payload `id` and replies with its module ids. `finishModule` is reached on every
     * path, the failure paths included.
     */
    private void createModuleWebView() {
        MarkerFactory mfState = (MarkerFactory) this.owner;
        ToggleGroupListener container = mfState.container;
        ControllerMessage axLang = (ControllerMessage) this.data;
        ControllerMessage msg = axLang;

        ToggleGroupListener selfMsg = container;
        JsonMessage jsonMessage = axLang.payload;
        // Both keys are read before any branch runs, so a message missing `id` or `is_module`
        // fails the same way whichever kind it is.
        int id = jsonMessage.getInt("id");
        boolean isModule = jsonMessage.getBoolean("is_module");
        AdController controller = AppDialogs.controller();
        AdvertPresenter advertPresenter = null;
        // Module web views are created elsewhere ahead of time and only looked up here by
        // `module_id`. This path attaches the message and container to the presenter and then
        // starts it, in that order.
        if (isModule) {
            int id2 = jsonMessage.getInt("module_id");
            advertPresenter = (AdvertPresenter) controller.modules.get(id2);
            // An unknown `module_id` logs the problem and still calls `finishModule` with a null
            // presenter. Neither map is touched and no reply is sent.
            if (advertPresenter == null) {
                LogHelper.log("Module WebView created with invalid id", 0, 0, false);
                selfMsg.finishModule(advertPresenter, FriendlyObstructionPurpose.OTHER);
                return;
            }
            advertPresenter.attach(msg, id, selfMsg);
            advertPresenter.start();
        } else {
            // Only `RuntimeException` is caught here, so errors thrown by view construction still
            // propagate out of `run()`.
            try {
                advertPresenter = AdvertPresenter.create(selfMsg.context, msg, id, selfMsg);
            } catch (RuntimeException e) {
                String systemMessage = e.toString() + ": during WebView initialization.";
                String systemMessage2 = systemMessage + " Disabling AdColony.";
                AppDialogs.controller().logger().write(systemMessage2, 0, 0, false);
                // After this call the SDK is disabled. `finishModule` still runs with the null
                // presenter so the container's bookkeeping completes even though nothing was
                // registered.
                AviatorClickListener.disableSdk();
                selfMsg.finishModule(advertPresenter, FriendlyObstructionPurpose.OTHER);
                return;
            }
        }
        // The same presenter goes into both maps under the same `id`. `destroyModuleView` removes
        // from both and reports an error unless both entries were present.
        selfMsg.modules.put(id, advertPresenter);
        selfMsg.moduleViews.put(id, advertPresenter);
        JsonMessage replyJ = new JsonMessage();
        // The reply always carries the presenter's web-view module id. An `MraidAdvert` also adds
        // its own module id under `mraid_module_id`, so those replies have two ids.
        c_2.k(advertPresenter.getWebViewModuleId(), replyJ, "module_id");
        if (advertPresenter instanceof MraidAdvert) {
            int id3 = ((MraidAdvert) advertPresenter).getAdcModuleId();
            c_2.k(id3, replyJ, "mraid_module_id");
        }
        // The reply is sent before `finishModule`, so the controller learns the ids even if the
        // finishing step throws.
        msg.reply(replyJ).send();
        selfMsg.finishModule(advertPresenter, FriendlyObstructionPurpose.OTHER);
    }

    /**
     * Removes the view and presenter registered under the payload `id` from the owner's container.
     * When either entry is missing, it sends an error to the message's reply target instead.
     */
    private void destroyModuleView() {
        MarkerFactory mfState = (MarkerFactory) this.owner;
        ControllerMessage axLang = (ControllerMessage) this.data;
        ToggleGroupListener container = mfState.container;
        ControllerMessage msg = axLang;

        ToggleGroupListener selfMsg = container;
        int id = msg.payload.getInt("id");
        AdController controller = AppDialogs.controller();
        // Both removals run before the null check, so a half-registered id is cleared from
        // whichever map still held it, even on the error path.
        View view = (View) selfMsg.moduleViews.remove(id);
        AdvertPresenter removed = (AdvertPresenter) selfMsg.modules.remove(id);
        if (removed != null && view != null) {
            // Interactive adverts are also registered in the controller's module list under their
            // own module id, which is removed here. The cast to `LiveDataObserver` requires every
            // `InteractiveAdvert` to be one.
            if (removed instanceof InteractiveAdvert) {
                ModuleList moduleList = controller.moduleList();
                int id2 = ((LiveDataObserver) removed).getAdcModuleId();
                moduleList.removeModule(id2);
            }
            selfMsg.removeView(removed);
        } else {
            ViewController viewController = controller.viewController();
            // The error text is built from an empty string and the numeric id, and it goes to
            // `msg.replyTo`, not through a normal reply.
            String data = LogHelper.format("", id);
            viewController.sendError(msg.replyTo, data);
        }
    }

    /**
     * Pushes a batch of messages into the owner's web view as a JavaScript call, but only while
     * the owner reports messages enabled. Otherwise the batch is dropped, not queued.
     */
    private final void dispatchMessages() {
        LiveDataObserver msg = (LiveDataObserver) this.owner;
        if (msg.getEnableMessages()) {
            String json = (String) this.data;

            // The JSON is spliced in raw, so it must already be a valid JavaScript expression. For
            // session `abc` and data `[1]`, the script is
            // `NativeLayer.dispatch_messages(ADC3_update([1]), 'abc');`.
            String javaScript = "NativeLayer.dispatch_messages(ADC3_update(" + json + "), '";
            javaScript = javaScript + msg.sessionId;
            javaScript = javaScript + "');";
            msg.evaluate(javaScript);
        }
    }

    /**
     * Looks up the pending `walkEnds` entry named by the payload's string `id`. A missing entry or
     * a null listener ends the call without any other effect.
     */
    private void notifyAdReady() {
        TimePickerClickListener idleViewHolder = (TimePickerClickListener) this.owner;
        ControllerMessage axLang = (ControllerMessage) this.data;
        ViewController controller = idleViewHolder.viewController;
        ConcurrentHashMap<String, WalkEndViewHolder> events = (ConcurrentHashMap<String, WalkEndViewHolder>) controller.walkEnds;
        ControllerMessage msg = axLang;
        String key = msg.payload.getString("id");
        // `walkEnds` is a `ConcurrentHashMap`, so this lookup may race with other threads adding
        // or removing entries. A null result just means no entry at that moment.
        WalkEndViewHolder event = events.get(key);
        if (event != null) {
            LocationRequester listener = event.listener;
            if (listener != null) {
                listener.getClass();
            }
        }
    }

    /**
     * Follows the same lookup as `notifyAdReady` for a failure notice. A missing `walkEnds` entry
     * or a null listener returns quietly.
     */
    private void notifyAdFailed() {
        TimePickerClickListener msg = (TimePickerClickListener) this.owner;
        ControllerMessage axLang = (ControllerMessage) this.data;
        ViewController controller = msg.viewController;
        ConcurrentHashMap<String, WalkEndViewHolder> events = (ConcurrentHashMap<String, WalkEndViewHolder>) controller.walkEnds;
        ControllerMessage msg2 = axLang;
        String key = msg2.payload.getString("id");
        WalkEndViewHolder event = events.get(key);
        if (event != null) {
            LocationRequester listener = event.listener;
            if (listener != null) {
                listener.getClass();
            }
        }
    }

    /**
     * Delivers a named event to the listener registered under that name on the controller. Here
     * `data` is the event name and `owner` is a second string that goes into the `LineViewHolder`.
     */
    private void fireEventCallback() {
        Object eventName = this.data;
        try {
            // Any `RuntimeException` in this block is swallowed, including a `ClassCastException`
            // from a non-string argument or an exception thrown by the listener. Event delivery
            // can therefore fail silently.
            EventSink listener = (EventSink) AppDialogs.controller().listeners.get((String) eventName);
            if (listener != null) {
                listener.dispatch(new LineViewHolder((String) eventName, (String) this.owner));
            }
        } catch (RuntimeException runtimeException) {}
    }

    /**
     * Closes a stream if present, ignoring a null argument and any `IOException`. The `finally`
     * blocks use it so cleanup of several streams continues even when one close fails.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Executes the work chosen by `opcode` on the calling thread. Each case returns on its own,
     * and the `default` branch, which has no explicit return, falls through to the end of the
     * method.
     */
    @Override
    public final void run() {
        Object mf = this.data;
        Object av = this.owner;
        switch (this.opcode) {
            case 0: {
                this.fireEventCallback();
                return;
            }
            case 1: {
                this.deliverToken();
                return;
            }
            case 2: {
                this.sendTokenResult();
                return;
            }
            case 3: {
                // Parses the string payload and passes the result to the owner's `deliverResult`,
                // the same parse used by `sendTokenResult` but with a different receiver.
                LocationRequester requester = (LocationRequester) av;
                requester.deliverResult(AviatorClickListener.parse((String) mf));
                return;

            }
            case 4: {
                this.addOverlayView();
                return;

            }
            case 5: {
                this.createModuleWebView();
                return;
            }
            case 6: {
                this.destroyModuleView();
                return;
            }
            case 7: {
                this.dispatchMessages();
                return;
            }
            case 8: {
                this.notifyAdReady();
                return;
            }
            case 9: {
                this.notifyAdFailed();
                return;
            }
            case 10: {
                // Builds a new ad container for the session named by `ad_session_id`, registers
                // its view-message handlers, and stores it in the view controller. It then replies
                // with success, or sends an error when the session has no pending entry.
                TimePickerClickListener listener = (TimePickerClickListener) this.owner;
                ViewController controller = listener.viewController;
                ControllerMessage m = (ControllerMessage) this.data;
                ControllerMessage message = m;
                // Without a current context nothing is created and no reply is sent, so the
                // requester receives neither success nor error.
                Context current = AppDialogs.context;
                if (current == null) {
                    return;
                }
                JsonMessage payload = message.payload;
                String id = payload.getString("ad_session_id");
                Context applicationContext = current.getApplicationContext();
                // Every collection is replaced with a fresh empty one and the numeric state is
                // zeroed before the payload is applied, so the container never shares maps with
                // another instance.
                ToggleGroupListener view = new ToggleGroupListener(applicationContext);
                view.scale = 0.0f;
                view.alpha = 0.0d;
                view.state = 0;
                view.flags = 0;
                view.context = applicationContext;
                view.sessionId = id;
                // Starts with opaque black (-16777216 is 0xFF000000). A `transparent` payload
                // replaces it with 0, fully transparent.
                view.setBackgroundColor(-16777216);
                view.clickHandlers = new HashMap<>();
                view.touchHandlers = new HashMap<>();
                view.modules = new HashMap<>();
                view.focusHandlers = new HashMap<>();
                view.keyHandlers = new HashMap<>();
                view.dragHandlers = new HashMap<>();
                view.moduleViews = new HashMap<>();
                view.pendingMessages = new ArrayList<>();
                view.messageNames = new ArrayList<>();
                ControllerMessage controllerMessage = message;
                JsonMessage payload2 = controllerMessage.payload;
                boolean transparent = payload2.getBoolean("transparent");
                if (transparent) {
                    view.setBackgroundColor(0);
                }
                // `payload2` is the same object as `payload`, so these keys come from the same
                // message as `ad_session_id`.
                view.adcId = payload2.getInt("id");
                view.width = payload2.getInt("width");
                view.height = payload2.getInt("height");
                view.moduleId = payload2.getInt("module_id");
                view.viewabilityEnabled = payload2.getBoolean("viewability_enabled");
                ToggleGroupListener container = view;
                int id2 = container.adcId;
                // Only the container whose payload `id` is 1 starts as the root view. The width
                // check further down can still clear the flag.
                container.isRootView = id2 == 1;
                AdController controller2 = AppDialogs.controller();
                // A size of 0×0 means the container should fill the screen. It takes the
                // full-screen or normal screen rect depending on `fullScreen`, which was not set
                // from the payload in this method. Any other size becomes explicit layout params.
                // If only one dimension is 0, the explicit branch runs with that zero.
                if (container.width == 0 && container.height == 0) {
                    Rect rect;
                    if (container.fullScreen) {
                        controller2.screenInfo();
                        rect = ScreenInfo.fullScreenRect();
                    } else {
                        controller2.screenInfo();
                        rect = ScreenInfo.screenRect();
                    }
                    container.width = rect.width();
                    container.height = rect.height();
                } else {
                    container.setLayoutParams(new FrameLayout.LayoutParams(container.width, container.height));
                }
                // each handler is registered for its message type and kept in the container's list
                ArrayList queue = container.pendingMessages;
                // The integers 0–7 pair each handler with one message type in the order
                // create/destroy for video, web, text and image. Changing a number re-routes that
                // message type.
                MarkerFactory videoCreate = new MarkerFactory(container, 0);
                AppDialogs.postTask("VideoView.create", videoCreate);
                queue.add(videoCreate);
                ArrayList queue2 = container.pendingMessages;
                MarkerFactory videoDestroy = new MarkerFactory(container, 1);
                AppDialogs.postTask("VideoView.destroy", videoDestroy);
                queue2.add(videoDestroy);
                ArrayList queue3 = container.pendingMessages;
                MarkerFactory webCreate = new MarkerFactory(container, 2);
                AppDialogs.postTask("WebView.create", webCreate);
                queue3.add(webCreate);
                ArrayList queue4 = container.pendingMessages;
                MarkerFactory webDestroy = new MarkerFactory(container, 3);
                AppDialogs.postTask("WebView.destroy", webDestroy);
                queue4.add(webDestroy);
                ArrayList queue5 = container.pendingMessages;
                MarkerFactory textCreate = new MarkerFactory(container, 4);
                AppDialogs.postTask("TextView.create", textCreate);
                queue5.add(textCreate);
                ArrayList queue6 = container.pendingMessages;
                MarkerFactory textDestroy = new MarkerFactory(container, 5);
                AppDialogs.postTask("TextView.destroy", textDestroy);
                queue6.add(textDestroy);
                ArrayList queue7 = container.pendingMessages;
                MarkerFactory imageCreate = new MarkerFactory(container, 6);
                AppDialogs.postTask("ImageView.create", imageCreate);
                queue7.add(imageCreate);
                ArrayList queue8 = container.pendingMessages;
                MarkerFactory imageDestroy = new MarkerFactory(container, 7);
                AppDialogs.postTask("ImageView.destroy", imageDestroy);
                queue8.add(imageDestroy);
                // The names are appended in the same order as the handlers above, so index k of
                // `messageNames` matches index k of `pendingMessages`.
                ArrayList<String> names = container.messageNames;
                names.add("VideoView.create");
                names.add("VideoView.destroy");
                names.add("WebView.create");
                names.add("WebView.destroy");
                names.add("TextView.create");
                names.add("TextView.destroy");
                names.add("ImageView.create");
                names.add("ImageView.destroy");
                Context context = container.context;
                // The video view is built from the application context stored on the container and
                // added as its first child.
                container.videoView = new VideoView(context);
                VideoView video = container.videoView;
                int i = 8;
                // 8 is `View.GONE`, so the video view takes no space until something makes it
                // visible.
                video.setVisibility(i);
                VideoView video2 = container.videoView;
                container.addView(video2);
                container.setClipToPadding(false);
                // Viewability tracking starts 200 ms later, with the payload's
                // `advanced_viewability` flag passed to the task.
                if (container.viewabilityEnabled) {
                    long delayMillis = 200L;
                    boolean advancedViewability = controllerMessage.payload.getBoolean("advanced_viewability");
                    Runnable r = new ViewabilityTask(0, container, advancedViewability);
                    TaskScheduler.postDelayed(r, delayMillis);
                }
                // The container is registered before the width check, so it stays in `containers`
                // under the session id even when the branch below sends an error.
                controller.containers.put(id, container);
                int width2 = payload.getInt("width");
                // A width of 0 marks a full-screen session. That session must already have a
                // `walkEnds` entry, which receives the container; otherwise an error is sent to
                // the reply target and no success reply follows.
                if (width2 == 0) {
                    ConcurrentHashMap<String, WalkEndViewHolder> events = (ConcurrentHashMap<String, WalkEndViewHolder>) controller.walkEnds;
                    WalkEndViewHolder event = events.get(id);
                    if (event == null) {
                        controller.sendError(controllerMessage.replyTo, id);
                        return;
                    }
                    event.container = view;
                } else {
                    // Any non-zero width clears the root flag even when the payload `id` was 1.
                    view.isRootView = false;
                }
                // Both the full-screen path with a known entry and the sized path end in this
                // success reply.
                JsonMessage replyPayload = new JsonMessage();
                c_2.l(replyPayload, "success", true);
                controllerMessage.reply(replyPayload).send();
                return;
            }
            case 11: {
                // Closes the container registered for `ad_session_id`. An unknown id produces an
                // error to the reply target and changes nothing.
                ControllerMessage m2 = (ControllerMessage) this.data;
                ControllerMessage controllerMessage = m2;
                TimePickerClickListener listener = (TimePickerClickListener) this.owner;
                ViewController controller = listener.viewController;
                JsonMessage payload = controllerMessage.payload;
                String id = payload.getString("ad_session_id");
                HashMap<String, ToggleGroupListener> containers = controller.containers;
                ToggleGroupListener matchU = containers.get(id);
                if (matchU == null) {
                    controller.sendError(controllerMessage.replyTo, id);
                    return;
                }
                controller.closeContainer(matchU);
                return;
            }
            case 12: {
                // Builds a `Controller.create` message from the device-info JSON and a file path
                // under storage, then loads it in a new `WebViewLoader`. A failure in loader
                // construction or loading disables the SDK instead of propagating.
                AdController controller = AppDialogs.controller();
                DeviceInfo deviceInfo = controller.deviceInfo();
                JsonMessage deviceMessage = deviceInfo.json;
                JsonMessage message = new JsonMessage();
                // The `os_name` key is set on the device-info JSON held by `deviceInfo`, not on
                // the new message, which embeds that JSON under `info`.
                c_2.i(deviceMessage, "os_name", "android");
                AdController controller2 = AppDialogs.controller();
                AdStorage storage = controller2.storage();
                // The path is the storage root followed by a fixed file name, with no separator
                // added, so `rootPath` must end with one.
                String currentPath = (String) storage.rootPath + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5";
                c_2.i(message, "filepath", currentPath);
                c_2.h(message, "info", deviceMessage);
                int origin = 0;
                c_2.k(origin, message, "m_origin");
                ModuleList moduleList = (ModuleList) this.owner;
                // Post-increment hands out the current value and advances the counter. If `nextId`
                // is 5, this message gets `m_id` 5 and the next one gets 6.
                int nextId = moduleList.nextId++;
                String str = "m_id";
                c_2.k(nextId, message, str);
                c_2.i(message, "m_type", "Controller.create");
                ControllerMessage axMessage = new ControllerMessage(message);
                try {
                    Object obj2 = this.data;
                    Context context = (Context) obj2;
                    // The second argument 1 is passed through to `WebViewLoader` as given. The
                    // `Context` comes from `data`, not from `AppDialogs`.
                    WebViewLoader loader = new WebViewLoader(context, 1, axMessage);
                    loader.load();
                } catch (RuntimeException e) {
                    String systemMessage = e.toString() + ": during WebView initialization.";
                    String message2 = systemMessage + " Disabling AdColony.";
                    int appNum = 0;
                    AppDialogs.controller().logger().write(message2, appNum, appNum, false);
                    AviatorClickListener.disableSdk();
                }
                return;
            }
            case 13: {
                // Delivers a reward result to the rewarded ad registered for `zone_id`. Completion
                // is reported whenever a callback exists; the reward only when `success` is true.
                ControllerMessage msg = (ControllerMessage) this.data;
                ControllerMessage controllerMessage = msg;
                JsonMessage payload = controllerMessage.payload;
                int reward = payload.getInt("reward_amount");
                String name = payload.getString("reward_name");
                boolean success = payload.getBoolean("success");
                String zoneId = payload.getString("zone_id");
                RewardedAd walkdd = RewardedAdStore.getByZone(zoneId);
                // With no ad for the zone, or no callback, the message is dropped and no
                // completion or reward is reported.
                if (walkdd != null && walkdd.callback != null) {
                    walkdd.callback.onVideoComplete();
                    if (success) {
                        // The item pairs the payload's name and amount with a fixed third argument
                        // of 1. For example, `reward_name` "coins" and `reward_amount` 50 give
                        // `RewardItem("coins", 50, 1)`.
                        RewardItem item = new RewardItem(name, reward, 1);
                        walkdd.callback.onUserEarnedReward(item);
                    }
                    return;
                }
                return;
            }
            case 14: {
                // Forwards an IAB session event to the controller as a custom message of type
                // `iab_hook`, identified by the session's type and id.
                String eventName = (String) mf;
                IabSession walkPayement = (IabSession) av;
                JsonMessage jsonMessage = new JsonMessage();
                JsonMessage body = new JsonMessage();
                int sessionType = walkPayement.sessionType;
                c_2.k(sessionType, body, "session_type");
                String sessionId = walkPayement.sessionId;
                c_2.i(body, "session_id", sessionId);
                c_2.i(body, "event", eventName);
                c_2.i(jsonMessage, "type", "iab_hook");
                // The body is stored as a JSON string, not a nested object, so the receiver must
                // parse `message` a second time.
                String string = body.toString();
                c_2.i(jsonMessage, "message", string);
                ControllerMessage axMessage = new ControllerMessage(0, jsonMessage, "CustomMessage.controller_send");
                axMessage.send();
                return;
            }
            case 15: {
                // Hands the `JsonMessage` in `data` to the owner's dispatcher and sends whatever
                // message it returns.
                JsonMessage payload = (JsonMessage) this.data;
                TimeChoiceDialog timeChoiceDialog = (TimeChoiceDialog) this.owner;
                timeChoiceDialog.dispatcher.dispatch(payload).send();
                return;
            }
            case 16: {
                s_2 holder = (s_2) this.owner;
                // The flag is set before `show()`, so it is already true if `show()` throws. The
                // shown dialog is kept in `holder.d`.
                holder.b = true;
                AlertDialog.Builder axListenerBuilder = (AlertDialog.Builder) mf;
                AlertDialog dialog = axListenerBuilder.show();
                holder.d = dialog;
                return;
            }
            case 17: {
                // Appends the offer in `data` to the owner's `offers` list. No duplicate or null
                // check is made.
                TrialOffer listener = (TrialOffer) av;
                List<TrialOfferItem> list = (List<TrialOfferItem>) listener.offers;
                TrialOfferItem offer = (TrialOfferItem) mf;
                list.add(offer);
                return;
            }
            case 18: {
                // The loader is unloaded before the owner's logs are flushed, so anything logged
                // while unloading is included in the flush.
                WebViewLoader loader = (WebViewLoader) mf;
                loader.unload();
                AdController controller = (AdController) this.owner;
                SessionLogs logs = controller.logger();
                logs.flush();
                return;
            }
            case 19: {
                // Writes `data` to `filepath` and replies with success or failure. UTF-8 is chosen
                // only when `encoding` is exactly `utf8`.
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage axLang = (ControllerMessage) this.data;
                ControllerMessage message1 = axLang;
                JsonMessage jsonMessage = message1.payload;
                String filepath = jsonMessage.getString("filepath");
                String data = jsonMessage.getString("data");
                String encoding = jsonMessage.getString("encoding");
                String eq = "utf8";
                // The comparison is case-sensitive, so `UTF8` or `utf-8` select the non-UTF-8
                // path. A missing `encoding` throws here if `getString` returns null.
                boolean isUtf8 = encoding.equals(eq);
                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                // Each file opcode calls `prepare()` before touching the file system, and each
                // releases `handler.store` after replying.
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                try {
                    // The success reply is sent only after the write returns normally. An
                    // `IOException` from the write or from sending takes the failure path.
                    FileStore.writeFile(filepath, data, isUtf8);
                    c_2.l(reply, "success", true);
                    message1.reply(reply).send();
                } catch (IOException e2) {
                    String action = "success";
                    boolean success = false;
                    ActionHandler.replyResult(reply, action, success, message1, reply);
                }
                // Reached after either reply. Only `IOException` is caught above, so any other
                // exception leaves `run()` before this release.
                FileStore.release(handler.store);
                return;
            }
            case 20: {
                // Deletes the file at `filepath` and reports whether the delete succeeded. A
                // missing file is reported the same way as any other failed delete.
                ControllerMessage m2 = (ControllerMessage) this.data;
                JsonMessage payload = m2.payload;
                ControllerMessage axMessage = m2;
                String string = payload.getString("filepath");
                File file = new File(string);
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                AdController axLang = AppDialogs.controller();
                AdStorage storage = axLang.storage();
                storage.prepare();
                JsonMessage replyPayload = new JsonMessage();
                // Both outcomes go through `ActionHandler.replyResult`, differing only in the
                // boolean passed.
                boolean deleted = FileStore.deleteFile(file);
                String action = "success";
                if (deleted) {
                    ActionHandler.replyResult(replyPayload, action, true, axMessage, replyPayload);
                } else {
                    boolean success = false;
                    ActionHandler.replyResult(replyPayload, action, success, axMessage, replyPayload);
                }
                FileStore.release(handler.store);
                return;
            }
            case 21: {
                // Lists the entries of the directory at `filepath`, replying with each name and
                // whether it is a folder, or with failure when the path cannot be listed.
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage axLang = (ControllerMessage) this.data;
                ControllerMessage axMessage = axLang;
                JsonMessage payload = axMessage.payload;
                String filepath = payload.getString("filepath");
                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                File rootPath = new File(filepath);
                // `File.list()` returns null when the path is not a directory or cannot be read.
                // An empty directory gives an empty array and therefore a success reply with no
                // entries.
                String[] filenames = rootPath.list();
                if (filenames != null) {
                    WalkStep fileList = c_2.b();
                    for (String name : filenames) {
                        JsonMessage newObject = new JsonMessage();
                        c_2.i(newObject, "filename", name);
                        // Each entry's full path is rebuilt from the request path and the entry
                        // name, so `is_folder` reflects the file system at listing time.
                        String filePath = LogHelper.join(filepath, name);
                        File file = new File(filePath);
                        // A symbolic link to a directory counts as a folder because
                        // `isDirectory()` follows links.
                        if (file.isDirectory()) {
                            c_2.l(newObject, "is_folder", true);
                        } else {
                            c_2.l(newObject, "is_folder", false);
                        }
                        fileList.addObject(newObject);
                    }
                    c_2.l(reply, "success", true);
                    c_2.g(reply, "entries", fileList);
                    axMessage.reply(reply).send();
                } else {
                    String action = "success";
                    boolean success = false;
                    ActionHandler.replyResult(reply, action, success, axMessage, reply);
                }
                FileStore.release(handler.store);
                return;
            }
            case 22: {
                // Reads the file at `filepath` and replies with its contents under `data`. UTF-8
                // is chosen only for the exact value `utf8`, and a null `encoding` is treated as
                // not UTF-8.
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage msg = (ControllerMessage) this.data;
                ControllerMessage controllerMessage = msg;
                JsonMessage jsonMessage = controllerMessage.payload;
                String filepath = jsonMessage.getString("filepath");
                String encoding = jsonMessage.getString("encoding");
                boolean isUtf8 = encoding != null && encoding.equals("utf8");

                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                try {
                    // Any `IOException`, including a missing file, yields a failure reply without
                    // `data`.
                    StringBuilder stringBuilder = FileStore.readFile(filepath, isUtf8);
                    String action = "success";
                    boolean resultSuccess = true;
                    c_2.l(reply, action, resultSuccess);
                    String fileData = stringBuilder.toString();
                    c_2.i(reply, "data", fileData);
                    controllerMessage.reply(reply).send();
                } catch (IOException e) {
                    String action = "success";
                    boolean resultSuccess = false;
                    ActionHandler.replyResult(reply, action, resultSuccess, controllerMessage, reply);
                }
                FileStore.release(handler.store);
                return;
            }
            case 23: {
                // Moves or renames `filepath` to `new_filepath` with `File.renameTo`, whose
                // boolean result becomes the reply's `success`.
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage axLang = (ControllerMessage) this.data;
                ControllerMessage controllerMessage = axLang;
                JsonMessage jsonMessage = controllerMessage.payload;
                String sourceFilepath = jsonMessage.getString("filepath");
                String destFilepath = jsonMessage.getString("new_filepath");
                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                try {
                    File sourceFile = new File(sourceFilepath);
                    File destFile = new File(destFilepath);
                    // `renameTo` reports many failures, such as a missing source or a move across
                    // file systems, by returning false rather than throwing. Those cases reach the
                    // false branch, not the catch.
                    boolean moved = sourceFile.renameTo(destFile);
                    String action = "success";
                    if (moved) {
                        boolean resultSuccess = true;
                        c_2.l(reply, action, resultSuccess);
                        controllerMessage.reply(reply).send();
                    } else {
                        boolean resultSuccess = false;
                        c_2.l(reply, action, resultSuccess);
                        controllerMessage.reply(reply).send();
                    }
                } catch (Exception unableEx) {
                    String action = "success";
                    boolean resultSuccess = false;
                    ActionHandler.replyResult(reply, action, resultSuccess, controllerMessage, reply);
                }
                FileStore.release(handler.store);
                return;
            }
            case 24: {
                // Replies with `result` true or false for whether `filepath` exists. `success` is
                // true whenever the check itself completes.
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage axLang = (ControllerMessage) this.data;
                ControllerMessage axMessage = axLang;
                JsonMessage payload = axMessage.payload;
                String filepath = payload.getString("filepath");
                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                try {
                    File file = new File(filepath);
                    // A missing file is a successful check with `result` false. The catch handles
                    // only exceptions from the check or the reply and reports `success` false.
                    boolean exists = file.exists();
                    c_2.l(reply, "result", exists);
                    boolean resultSuccess = true;
                    c_2.l(reply, "success", resultSuccess);
                    axMessage.reply(reply).send();
                } catch (Exception unableEx) {
                    boolean resultValue = false;
                    c_2.l(reply, "result", resultValue);
                    String action = "success";
                    boolean resultSuccess = false;
                    ActionHandler.replyResult(reply, action, resultSuccess, axMessage, reply);
                    unableEx.printStackTrace();
                }
                FileStore.release(handler.store);
                return;
            }
            case 25: {
                // Reads a byte range of a file, optionally gunzipping it. It either returns the
                // bytes as a string in the reply or copies them to `output_filepath`, and reports
                // the byte count under `size`.
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage axLang = (ControllerMessage) this.data;
                ControllerMessage axMessage = axLang;
                JsonMessage payload = axMessage.payload;
                String filepath = payload.getString("filepath");
                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                FileInputStream fis = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // All four keys are read inside the `try`, so only an `IOException` raised by
                    // the reads further down is turned into a failure reply here.
                    int offset = payload.getInt("offset");
                    int size = payload.getInt("size");
                    boolean gunzip = payload.getBoolean("gunzip");
                    String outPath = payload.getString("output_filepath");
                    // The file stream is wrapped in `SubStream` with `offset` and `size`, and all
                    // reads below go through that wrapper.
                    fis = new FileInputStream(filepath);
                    SubStream subStream = new SubStream(fis, offset, size);
                    is = subStream;
                    // When `gunzip` is set, the range is treated as gzip data and decompressed
                    // with a 1024-byte buffer, so `size` in the reply counts decompressed bytes.
                    if (gunzip) {
                        int gzipBufferSize = 1024;
                        is = new GZIPInputStream(is, gzipBufferSize);
                    }
                    String empty = "";
                    // An empty `output_filepath` means return the data inline. Any other value is
                    // a path to write the bytes to.
                    if (outPath.equals(empty)) {
                        // `available()` is only a starting capacity for the builder. The loop
                        // keeps reading until end of stream regardless of this value.
                        int byteArraySize = is.available();
                        StringBuilder packageName = new StringBuilder(byteArraySize);
                        byte[] partial = new byte[1024];
                        while (true) {
                            int byteOffset = 0;
                            int bytesRead = 1024;
                            // A read may return fewer than 1024 bytes, so each chunk is copied by
                            // its actual count. For 3000 bytes the chunks might be 1024, 1024 and
                            // 952, giving `size` 3000.
                            int readCount = is.read(partial, byteOffset, bytesRead);
                            if (readCount < 0) {
                                int total = packageName.length();
                                c_2.k(total, reply, "size");
                                String name = packageName.toString();
                                c_2.i(reply, "data", name);
                                break;
                            }
                            byte[] partialData = new byte[readCount];
                            byteOffset = 0;
                            // ISO-8859-1 maps each byte to exactly one char, so the builder length
                            // equals the byte count and binary data is preserved one-to-one.
                            String encoding = "ISO-8859-1";
                            System.arraycopy(partial, byteOffset, partialData, byteOffset, readCount);
                            String byteString = new String(partialData, encoding);
                            packageName.append(byteString);
                        }
                    } else {
                        // The output file is created or truncated before any data is read. A
                        // failure after this point can leave a partial file behind.
                        fos = new FileOutputStream(outPath);
                        byte[] partial = new byte[1024];
                        int byteIndex = 0;
                        while (true) {
                            byte[] partialData = partial;
                            int byteOffset = 0;
                            int bytesRead = 1024;
                            int readCount = is.read(partialData, byteOffset, bytesRead);
                            if (readCount < 0) {
                                break;
                            }
                            byte[] chunkData = partial;
                            byteOffset = 0;
                            fos.write(chunkData, byteOffset, readCount);
                            // `byteIndex` counts only the bytes actually written, so it becomes
                            // the reported `size` for the file output path.
                            byteIndex += readCount;
                        }
                        fos.close();
                        int outputSize = byteIndex;
                        c_2.k(outputSize, reply, "size");
                    }
                    // The input is closed before replying. The `finally` block closes the same
                    // streams again through `closeQuietly`.
                    is.close();
                    boolean resultSuccess = true;
                    c_2.l(reply, "success", resultSuccess);
                    axMessage.reply(reply).send();
                } catch (IOException unableEx) {
                    String action = "success";
                    boolean resultSuccess = false;
                    ActionHandler.replyResult(reply, action, resultSuccess, axMessage, reply);
                } catch (OutOfMemoryError oomEx) {
                    String logMessage = "Out of memory error - disabling AdColony.";
                    int startStamp = 0;
                    boolean about = false;
                    AppDialogs.controller().logger().write(logMessage, startStamp, startStamp, about);
                    AppDialogs.controller().disable();
                    String action = "success";
                    boolean resultSuccess = false;
                    ActionHandler.replyResult(reply, action, resultSuccess, axMessage, reply);
                } finally {
                    closeQuietly(fos);
                    closeQuietly(is);
                    closeQuietly(fis);
                }
                FileStore.release(handler.store);
                return;
            }
            case 26: {
                // Unpacks a bundle file into several files under `filepath`, naming them from
                // `bundle_filenames`. It replies with each file's size, then deletes the bundle.
                // The whole bundle is read through one `RandomAccessFile`.
                ControllerMessage axLang = (ControllerMessage) this.data;
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage controllerMessage2 = axLang;
                JsonMessage jsonMessage = controllerMessage2.payload;
                String basePath = jsonMessage.getString("filepath");
                String bundlePath = jsonMessage.getString("bundle_path");
                // Entry i of this array names the file for header entry i, so the array must have
                // at least as many names as the bundle has files.
                WalkStep newDataStorage = c_2.c(jsonMessage, "bundle_filenames");
                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                RandomAccessFile raf = null;
                FileOutputStream fos = null;
                // The label lets a bad file name leave the whole unpack block. After that, the
                // streams are closed in `finally` and the store release below still runs.
                unpack: {
                    try {
                        File file = new File(bundlePath);
                        raf = new RandomAccessFile(file, "r");
                        int headerSize = 32;
                        byte[] packageName = new byte[headerSize];
                        // The first int is read and discarded, and the second is the file count,
                        // which makes up the 8-byte preamble that the header offsets account for.
                        raf.readInt();
                        int numFiles = raf.readInt();
                        WalkStep newResultEntries = new WalkStep(2);
                        byte[] buffer = new byte[1024];
                        for (int i = 0; i < numFiles; i++) {
                            // each header entry is 44 bytes, starting after an 8-byte preamble
                            int headerEntrySize = 44;
                            int base = 8;
                            // Entry i starts at 8 + 44·i, so entry 2 begins at byte 96. Its 44
                            // bytes are a 32-byte name field, one skipped int, then the offset and
                            // size ints.
                            long filePos = (long) ((i * headerEntrySize) + base);
                            raf.seek(filePos);
                            // The 32-byte name field is read only to advance the position. Output
                            // names come from the message, not from the bundle.
                            raf.read(packageName);
                            raf.readInt();
                            // `offset` is an absolute position in the bundle where this file's
                            // bytes begin, and `size` is their length. Each size is recorded
                            // before the file is written.
                            int offset = raf.readInt();
                            int size = raf.readInt();
                            newResultEntries.addInt(size);
                            String fullPath;
                            long filePosLong;
                            try {
                                // Names are concatenated to `basePath` without a separator, so
                                // `filepath` must end with one when names are bare file names.
                                fullPath = basePath + ((JSONArray) newDataStorage.array).get(i);
                                filePosLong = (long) offset;
                            } catch (JSONException e4) {
                                String logMessage = "Couldn't extract file name at index " + i + " unpacking ad unit bundle at " + bundlePath;
                                int logThreadId = 0;
                                boolean logUrgent = false;
                                AppDialogs.controller().logger().write(logMessage, logThreadId, logThreadId, logUrgent);
                                boolean success = false;
                                c_2.l(reply, "success", success);
                                controllerMessage2.reply(reply).send();
                                // A failure reply is sent before leaving, so the reply is not sent
                                // twice. Files already written earlier in the loop stay in place
                                // and the bundle is not deleted.
                                break unpack;
                            }
                            raf.seek(filePosLong);
                            fos = new FileOutputStream(fullPath);
                            int blockSize = 1024;
                            // Data is copied in full 1024-byte blocks and then one partial block.
                            // A size of 2500 gives 2 blocks and a remainder of 452.
                            int blocks = size / blockSize;
                            int remainder = size % blockSize;
                            for (int j = 0; j < blocks; j++) {
                                int blockOffset = 0;
                                int readLength = 1024;
                                raf.read(buffer, blockOffset, readLength);
                                int writeOffset = 0;
                                int writeLength = 1024;
                                fos.write(buffer, writeOffset, writeLength);
                            }
                            int finalOffset = 0;
                            // When the remainder is 0, this reads and writes zero bytes, so sizes
                            // that are exact multiples of 1024 need no special case.
                            raf.read(buffer, finalOffset, remainder);
                            fos.write(buffer, finalOffset, remainder);
                            fos.close();
                        }
                        raf.close();
                        // The bundle is deleted only after every file has been written and the
                        // file is closed. Any failure above leaves it on disk.
                        file.delete();
                        boolean success = true;
                        c_2.l(reply, "success", success);
                        // `file_sizes` lists each file's size in header order, matching the order
                        // of `bundle_filenames`.
                        c_2.g(reply, "file_sizes", newResultEntries);
                        controllerMessage2.reply(reply).send();
                    } catch (IOException e2) {
                        String logMessage = "Failed to find or open ad unit bundle at path: ";
                        String resolvedMessage = LogHelper.concat(logMessage, bundlePath);
                        int logThreadId = 0;
                        boolean shouldFlush = true;
                        LogHelper.log(resolvedMessage, logThreadId, logThreadId, shouldFlush);
                        String action = "success";
                        boolean success = false;
                        ActionHandler.replyResult(reply, action, success, controllerMessage2, reply);
                    } catch (OutOfMemoryError e3) {
                        String logMessage = "Out of memory error - disabling AdColony.";
                        int logThreadId = 0;
                        boolean logUrgent = false;
                        AppDialogs.controller().logger().write(logMessage, logThreadId, logThreadId, logUrgent);
                        AppDialogs.controller().disable();
                        String action = "success";
                        boolean success = false;
                        ActionHandler.replyResult(reply, action, success, controllerMessage2, reply);
                    } finally {
                        closeQuietly(fos);
                        closeQuietly(raf);
                    }
                }
                // Runs on every path out of the labeled block: success, the bad-name exit, and
                // both caught errors.
                FileStore.release(handler.store);
                return;
            }
            case 27: {
                ControllerMessage axLang = (ControllerMessage) this.data;
                // Creates a single directory at `filepath` and replies whether it was created.
                FileRequestHandler handler = (FileRequestHandler) this.owner;
                ControllerMessage controllerMessage = axLang;
                ControllerMessage axMessage = axLang;
                JsonMessage payload = axMessage.payload;
                String filepath = payload.getString("filepath");
                AdController controller = AppDialogs.controller();
                AdStorage storage = controller.storage();
                storage.prepare();
                JsonMessage reply = new JsonMessage();
                try {
                    File file = new File(filepath);
                    // `mkdir()` creates only the last path component. It returns false, giving a
                    // `success` false reply, when the directory already exists or its parent is
                    // missing.
                    boolean created = file.mkdir();
                    if (created) {
                        String action = "success";
                        boolean success = true;
                        c_2.l(reply, action, success);
                        axMessage.reply(reply).send();
                    } else {
                        c_2.l(reply, "success", false);
                        axMessage.reply(reply).send();
                    }
                } catch (Exception unableEx) {
                    String action = "success";
                    boolean success = false;
                    ActionHandler.replyResult(reply, action, success, controllerMessage, reply);
                }
                FileStore.release(handler.store);
                return;
            }
            default: {
                // Checks the controller heartbeat. On a timeout it resets the controller and logs
                // the details; otherwise it waits for the next check.
                HeartbeatTask task = (HeartbeatTask) this.owner;
                // The pending marker is cleared first, so the owning task no longer holds this run
                // as outstanding even if the SDK is inactive and nothing else happens.
                task.pending = null;
                boolean active = AppDialogs.isActive();
                if (active) {
                    AdController axLang = AppDialogs.controller();
                    Heartbeat txn = (Heartbeat) this.data;
                    Heartbeat heartbeat = txn;
                    AdController adc = axLang;
                    long r = heartbeat.elapsed();
                    long zero = 0;
                    // A timeout requires both an `elapsed()` of exactly 0 and an enabled
                    // heartbeat. Any other value takes the normal rescheduling path.
                    if (r == zero && adc.heartbeat.enabled) {
                        adc.reset();
                        // The log records the timeout, the interval and the last reply. For
                        // example: "Timeout set to: 5000 ms. Interval set to: 1000 ms. Heartbeat
                        // last reply: null" when no reply has been seen.
                        StringBuilder timeoutBuilder = new StringBuilder("Controller heartbeat timeout occurred. ");
                        int timeoutThreadId = heartbeat.timeoutMs;
                        String timeoutSystemMessage = "Timeout set to: " + timeoutThreadId + " ms. ";
                        timeoutBuilder.append(timeoutSystemMessage);
                        int intervalValue = adc.heartbeatInterval;
                        String intervalSystemMessage = "Interval set to: " + intervalValue + " ms. ";
                        timeoutBuilder.append(intervalSystemMessage);
                        timeoutBuilder.append("Heartbeat last reply: ");
                        WalkStep stepsUsed = (WalkStep) task.lastReply;
                        if (stepsUsed != null) {
                            String stepsSummary = stepsUsed.toString();
                            timeoutBuilder.append(stepsSummary);
                        } else {
                            String nullString = "null";
                            timeoutBuilder.append(nullString);
                        }
                        String timeoutLogMessage = timeoutBuilder.toString();
                        AppDialogs.controller().logger().write(timeoutLogMessage, 0, 0, true);
                        // After a reset the task is scheduled again, so heartbeat checking
                        // continues for the new controller state.
                        task.schedule();
                    } else {
                        // While paused, the task goes through its own `schedule()` instead of the
                        // direct delayed post, so checks resume without using the interval here.
                        boolean paused = adc.heartbeatPaused;
                        long intervalValue;
                        if (paused) {
                            task.schedule();
                        } else {
                            // The normal path posts the task's runnable after `heartbeatInterval`
                            // milliseconds. For example, an interval of 1000 runs the next check
                            // one second later.
                            Runnable runnable = (Runnable) task.task;
                            intervalValue = adc.heartbeatInterval;
                            TaskScheduler.postDelayed(runnable, intervalValue);
                        }
                    }
                }
            }
        }

    }
}
