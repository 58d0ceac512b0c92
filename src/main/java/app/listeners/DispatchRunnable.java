/*
 * Packs one deferred job into a Runnable so it can be handed to a Handler, executor or thread. The
 * constructor stores up to three untyped arguments and a kind code. run() casts the arguments back
 * to the types that kind expects and does that job. The jobs include consuming a Play Billing
 * purchase, reading the advertising ID, applying deep-link route endpoints, drawing map markers
 * and polylines, loading network data with a map-bundle rollback, editing recent stations,
 * building the map WebView page and placing a tooltip arrow. Several jobs end by posting a further
 * DispatchTask to a Handler or executor, so work moves between threads through these objects.
 * Callers must supply arguments in the order and types their kind expects, or run() throws
 * ClassCastException.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inmobi.media.yc_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.DeepLinkHandler;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.radius.RadiusLayout;
import com.vungle.ads.internal.util.q_2;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.interstitial.AdCallback;
import ads.interstitial.AdTrigger;
import ads.interstitial.CampaignManager;
import ads.interstitial.DispatchTask;

import app.balloon.ArrowOrientation;
import app.balloon.BalloonConfig;
import app.callbacks.BillingManager;
import app.callbacks.PurchaseResponseListener;
import app.map.MapManager;
import app.map.bridge.BundleManager;
import app.map.bridge.LogBuffer;
import app.map.bridge.MapWebViewLoader;
import app.map2.GeoMapFragment;
import app.navigation.ClusterState;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import app.support.MultiPurposeHolder;
import app.transit.model.Place;

import billing.BillingResponses;
import billing.BillingTask;
import billing.RequestParams;

import kotlin.Pair;

import functions.ResultCallback;

import log.Logger2;

import model.NetworkDataParser;
import model.ServiceRepository;

import net.RequestCall;

import onboardinghost.OnboardingStepHost;

/**
 * Runs one of several deferred tasks, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {
   /**
    * Selects the branch of run(); any value other than 0 to 15 falls to the default branch.
    */
   public final int kind;
   /**
    * The meaning and required type of first, second and third depend on kind, and run() casts them
    * without checks.
    */
   public final Object first;
   public final Object second;
   public final Object third;

   public DispatchRunnable(Object first, Object second, Object third, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * Builds the marker-icon job (kind 5); station goes into second and marker into third, matching
    * the casts in that branch.
    */
   public DispatchRunnable(GeoMapFragment fragment, Marker marker, JSONObject station) {
      this.kind = 5;
      this.first = fragment;
      this.third = marker;
      this.second = station;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      // Starts as View.VISIBLE (0); only the tooltip-arrow branch changes it, to GONE (8).
      int visibility = 0;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch(kind) {
      case 0:
         // Kind 0 forwards all three arguments unchanged to a static helper.
         yc_2.b((InMobiUnifiedIdInterface)first, (JSONObject)second, (Error)third);
         break;
      case 1: {
         BillingManager manager = (BillingManager)first;
         String token = (String)second;
         PurchaseResponseListener listener = (PurchaseResponseListener)third;
         // Kind 1 consumes a purchase; a null token is a caller error and fails before any request
         // is built.
         if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
         }

         RequestParams params = new RequestParams(1);
         params.token = token;
         r.b client = manager.playBillingClient;
         // A client that is not ready still gives the listener one callback, with
         // CLIENT_NOT_READY, and nothing is queued.
         if (!client.a()) {
            android.support.v4.media.m_2 logger = client.f;
            r.i_2 result = BillingResponses.CLIENT_NOT_READY;
            logger.B(com.bumptech.glide.c_2.z(2, 4, result));
            listener.onConsumeResponse(result, params.getToken());
         } else if (client.h(new BillingTask(client, params, listener::onConsumeResponse, 1), 30000L,
               new android.support.v4.media.h_2(client, listener, params, 7, 0), client.c) == null) {
            // The consume task is scheduled with a 30000 ms timeout; a null return from h means it
            // was not scheduled, so the client's failure result is logged and delivered to the
            // listener here.
            r.i_2 result = client.getFailureResult();
            client.f.B(com.bumptech.glide.c_2.z(25, 4, result));
            listener.onConsumeResponse(result, params.getToken());
         }
         break;
      }
      case 2: {
         // Kind 2 reads the advertising ID; the Play services lookup blocks and is not allowed on
         // the main thread, so this kind must run on a background thread.
         Context context = (Context)first;
         Handler handler = (Handler)second;
         MultiPurposeHolder holder = (MultiPurposeHolder)third;
         WeakReference<Context> contextRef = new WeakReference<>(context);

         AdvertisingIdClient.Info info;
         try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(contextRef.get());
         } catch (Exception e) {
            e.getLocalizedMessage();
            e.printStackTrace();
            info = null;
         }

         // A failure in the lookup or in reading the ID leaves advertisingId null, and that null
         // is still delivered.
         String advertisingId = null;
         if (info != null) {
            try {
               advertisingId = info.getId();
            } catch (NullPointerException e) {
               e.getLocalizedMessage();
               e.printStackTrace();
               advertisingId = null;
            }
         }

         // The result goes back through the handler as DispatchTask kind 3, so the holder is
         // updated on the handler's thread rather than here.
         handler.post(new DispatchTask(3, advertisingId, holder));
         break;
      }
      case 3: {
         FragmentActivity activity = (FragmentActivity)first;
         AdTrigger trigger = (AdTrigger)second;
         AdCallback callback = (AdCallback)third;
         // Kind 3 registers a user interaction only while the activity is at least RESUMED, so
         // calls arriving after the screen is paused are ignored; a null activity is skipped.
         if (activity != null) {
            try {
               if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                  String message = "triggerBlendedInterstitial userInteraction registered [" + trigger + "]";
                  Logger2.debug("h", message);
                  CampaignManager.getInstance().onUserInteraction(activity, trigger, callback);
               }
            } catch (Exception e) {
               // The exception is sent to Crashlytics and goes no further than run().
               e.printStackTrace();
               FirebaseCrashlytics.getInstance().recordException(e);
            }
         }
         break;
      }
      case 4: {
         DeepLinkHandler handler = (DeepLinkHandler)first;
         AtomicReference fromRef = (AtomicReference)second;
         AtomicReference toRef = (AtomicReference)third;
         // Kind 4 applies deep-link endpoints; each side changes only when the link names a place
         // that differs from the current one. setValue must be called on the main thread.
         if (fromRef.get() != null && !((String)fromRef.get()).equals(handler.routeState.getFromName())) {
            Logger2.debug("c", "set deep link from cluster");
            ClusterState state = handler.routeState.copySelection();
            state.from = new Place((String)fromRef.get());
            handler.routeState.getSelection().setValue(state);
         }

         // The to side copies the selection again after any from-side update, so both changes
         // survive.
         if (toRef.get() != null && !((String)toRef.get()).equals(handler.routeState.getToName())) {
            Logger2.debug("c", "set deep link to cluster");
            ClusterState state = handler.routeState.copySelection();
            // If the new destination equals the current origin, the origin is cleared; with from A
            // and a link to A, the result is from null, to A, so the route does not start and end
            // at one place.
            if (((ClusterState)handler.routeState.getSelection().getValue()).from != null && ((String)toRef.get()).equals(((ClusterState)handler.routeState.getSelection().getValue()).from.name)) {
               state.from = null;
            }

            state.to = new Place((String)toRef.get());
            handler.routeState.getSelection().setValue(state);
         }
         break;
      }
      case 5: {
         GeoMapFragment fragment = (GeoMapFragment)first;
         Marker marker = (Marker)third;
         JSONObject station = (JSONObject)second;
         // Kind 5 rebuilds the marker icon from the station JSON; a missing interchange key counts
         // as false and a missing selectedstate as 0.
         marker.setIcon(fragment.markerFactory.getStationIcon(fragment.getContext(), station.optBoolean("interchange", false),
               com.google.android.gms.internal.ads.a_2.a(station.optInt("selectedstate")), null, fragment));
         break;
      }
      case 6: {
         ArrayList routes = (ArrayList)first;
         GoogleMap map = (GoogleMap)second;
         CopyOnWriteArrayList polylines = (CopyOnWriteArrayList)third;
         // Kind 6 adds each pair as a polyline, with its first value as the options and its second
         // as the tag. GoogleMap calls must run on the main thread, and the copy-on-write list
         // lets other threads iterate while these adds happen.
         Logger2.debug("o0", "showAllNetworkRoutes startAdd");
         Iterator iterator = routes.iterator();

         while(iterator.hasNext()) {
            Pair pair = (Pair)iterator.next();
            Polyline polyline = map.addPolyline((PolylineOptions)pair.getFirst());
            polyline.setTag(pair.getSecond());
            polylines.add(polyline);
         }

         Logger2.debug("o0", "showAllNetworkRoutes endAdd");
         break;
      }
      case 7: {
         RouteViewModel viewModel = (RouteViewModel)first;
         String data = (String)second;
         Context context = (Context)third;
         // Kind 7 loads network data; with null data or a null context it does nothing.
         if (data != null && context != null) {
            try {
               ServiceRepository repository = new NetworkDataParser().parse(data);
               // postValue works from any thread; observers get the repository on a later
               // main-loop pass.
               viewModel.getRouteData().postValue(repository);
               ((JSONObject)repository.metadata.json).optBoolean("is_chinese", false);
               MapManager.getUserAgentInstance();
               // Each of the three MapManager instances is created only if still null, before its
               // worker starts.
               if (MapManager.stationInstance == null) {
                  MapManager.stationInstance = new MapManager();
               }

               // Each worker is a new single-thread executor running one DispatchTask (kinds 23,
               // 17 and 22). shutdown() lets the queued task finish and then releases the thread,
               // so the three tasks can run at once.
               ExecutorService executor = Executors.newSingleThreadExecutor();
               new Handler(Looper.getMainLooper());
               executor.execute(new DispatchTask(23, context, viewModel));
               executor.shutdown();
               MapManager.getUserAgentInstance();
               if (MapManager.altInstance == null) {
                  MapManager.altInstance = new MapManager();
               }

               ExecutorService altExecutor = Executors.newSingleThreadExecutor();
               new Handler(Looper.getMainLooper());
               altExecutor.execute(new DispatchTask(17, context, viewModel));
               altExecutor.shutdown();
               MapManager.getUserAgentInstance();
               if (MapManager.routeInstance == null) {
                  MapManager.routeInstance = new MapManager();
               }

               ExecutorService routeExecutor = Executors.newSingleThreadExecutor();
               new Handler(Looper.getMainLooper());
               routeExecutor.execute(new DispatchTask(22, context, viewModel));
               routeExecutor.shutdown();
            } catch (Exception e) {
               // Any failure in parsing or starting the workers is treated as a bad map bundle.
               // The current version is blacklisted for the active city, and the newest remaining
               // version is installed instead.
               AnalyticsManager.getInstance().logEvent("WARN_map_open_failed");
               e.printStackTrace();
               Logger2.error("c", "onNetworkDataLoaded REVERT MAP");
               MapManager.getUserAgentInstance();
               MapManager.getUserAgentInstance();
               BundleManager.getInstance();
               String city = context.getSharedPreferences("ota_prefs", 0).getString("active_city", (String)null);
               MapManager.getUserAgentInstance();
               String version = MapManager.getMapVersion(context);
               MultiPurposeHolder holder = new MultiPurposeHolder(23, viewModel, context);
               LogBuffer.debug("a7.c", "blacklist version [" + version + "]");
               BundleManager.getInstance();
               BundleManager.blacklistVersion(context, city, version);
               BundleManager.getInstance();
               String revertVersion = BundleManager.getLatestVersion(context, city);
               LogBuffer.debug("a7.c", "blacklist complete. revert to version [" + revertVersion + "]");
               // With no version left, bundles are copied from the app assets, and the latest
               // version is read again so the copied bundle can be installed.
               if (revertVersion == null) {
                  LogBuffer.debug("a7.c", "blacklist - no bundles, copy from assets");
                  BundleManager.getInstance();
                  BundleManager.copyFromAssets(context);
               }

               BundleManager.getInstance();
               String installVersion = BundleManager.getLatestVersion(context, city);
               LogBuffer.debug("a7.c", "blacklist complete. revert to version [" + installVersion + "]");
               // The holder gets the install outcome; if even the assets leave no version, it gets
               // onMapRevertFailed instead.
               if (installVersion != null) {
                  LogBuffer.debug("a7.c", "blacklist - install reverted version [" + installVersion + "]");
                  BundleManager.getInstance();
                  BundleManager.installVersion(context, city, installVersion, holder);
               } else {
                  LogBuffer.debug("a7.c", "blacklist but no bundles available to revert to");
                  holder.onMapRevertFailed("no bundles available!");
               }
            }
         }
         break;
      }
      case 8: {
         MainViewModel viewModel = (MainViewModel)first;
         Context context = (Context)second;
         String recentId = (String)third;
         // Kind 8 removes one recent station by id; a null id does nothing.
         if (recentId != null) {
            MapManager.getSharedInstance();
            Logger2.debug("c", "remove = " + recentId);

            try {
               JSONArray recents = MapManager.getSavedRecents(context);
               MapManager.removeRecentById(recents, recentId);
               MapManager.saveRecents(context, recents);
               Logger2.debug("c", "saved = " + MapManager.getSavedRecents(context));
            } catch (JSONException e) {
               e.printStackTrace();
            }

            MutableLiveData recentsData = viewModel.getRecentsData(context);
            MapManager.getSharedInstance();
            recentsData.postValue(MapManager.getRecentStationIds(context));
         }
         break;
      }
      case 9: {
         MainViewModel viewModel = (MainViewModel)first;
         OnboardingStepHost host = (OnboardingStepHost)second;
         Context context = (Context)third;
         // Kind 9 posts true when onboarding has not been seen; host must be an OnboardingManager,
         // or the cast fails.
         boolean showOnboarding = !((OnboardingManager)host).hasSeenOnboarding(context);
         Logger2.debug("g", "checkOnboardingStatus [" + showOnboarding + "]");
         viewModel.showOnboarding.postValue(showOnboarding);
         break;
      }
      case 10: {
         MapWebViewLoader loader = (MapWebViewLoader)first;
         Context context = (Context)second;
         Handler handler = (Handler)third;
         // Kind 10 builds the map page HTML; a null context does nothing.
         if (context != null) {
            try {
               BundleManager.getInstance();
               InputStream stream = context.getAssets().open("svgwrapper.html");
               String wrapper = BundleManager.readStream(stream);
               stream.close();
               BundleManager.getInstance();
               String js = BundleManager.getCommonJs(context);
               String debugJs = loader.debugJs;
               // A debug script set on the loader replaces the bundled common script entirely.
               if (debugJs != null) {
                  LogBuffer.error("b", "DEBUG COMMON JS SET");
                  js = debugJs;
               }

               LogBuffer.debug("b", "js = " + js);
               LogBuffer.debug("b", "js length = " + js.length());
               // The script is inlined at the placeholder, then MAX_SCALE is replaced with the
               // loader's scale; String.replace changes every occurrence.
               String html = wrapper.replace("<!--ScriptPlaceholder-->", String.format("<script>%1$s</script>", js)).replace("MAX_SCALE", loader.maxScale);
               LogBuffer.debug("b", "html wrapper max scale set to " + loader.maxScale);
               LogBuffer.debug("b", "html wrapper = " + html);
               LogBuffer.debug("b", "html wrapper length = " + html.length());
               // The HTML goes to the handler as DispatchTask kind 16 only while the WebView is
               // still referenced; otherwise it is dropped with an error log.
               if (loader.webViewRef.get() != null) {
                  handler.post(new DispatchTask(16, loader, html));
               } else {
                  LogBuffer.error("b", "html or webview null");
               }
            } catch (Exception e) {
               // Asset and bundle read errors are logged and go no further, leaving the page
               // unloaded.
               LogBuffer.error("b", "Error loading map e = " + e.getMessage());
               e.printStackTrace();
            }
         }
         break;
      }
      case 11: {
         Balloon balloon = (Balloon)first;
         View anchor = (View)second;
         ImageView arrow = (ImageView)third;
         // Kind 11 positions a tooltip arrow around the balloon body, using settings from a new
         // BalloonConfig.
         BalloonConfig config = new BalloonConfig(balloon.getContentView().getContext());
         ArrowOrientation start = ArrowOrientation.START;
         ArrowOrientation end = ArrowOrientation.END;
         // Mode 2 keeps the configured orientation; other modes compare the body's screen position
         // with the anchor's visible bounds.
         if (config.arrowPositionMode != 2) {
            // Flip the arrow to the side that faces the anchor
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            int[] location = new int[]{0, 0};
            balloon.getBodyWindow().getContentView().getLocationOnScreen(location);
            ArrowOrientation orientation = config.arrowOrientation;
            ArrowOrientation top = ArrowOrientation.TOP;
            ArrowOrientation bottom = ArrowOrientation.BOTTOM;
            // With a TOP arrow, body y 300 and anchor bottom 400, the orientation flips to BOTTOM
            // because the body starts above the anchor's lower edge.
            if (orientation == top && location[1] < anchorRect.bottom) {
               config.arrowOrientation = bottom;
            } else if (orientation == bottom && location[1] > anchorRect.top) {
               config.arrowOrientation = top;
            }

            // The horizontal check reads the orientation left by the vertical check, but it can
            // only match START or END.
            ArrowOrientation horizontal = config.arrowOrientation;
            if (horizontal == start && location[0] < anchorRect.right) {
               config.arrowOrientation = end;
            } else if (horizontal == end && location[0] > anchorRect.left) {
               config.arrowOrientation = start;
            }

            balloon.getBodyWindow().getContentView().requestLayout();
         }

         ArrowOrientation direction = config.arrowOrientation;
         // In right-to-left layouts, ordinals 2 and 3 swap to END and START, mirroring the side;
         // ordinals 0 and 1 stay as they are.
         if (config.isRtl) {
            int rtlOrdinal = direction.ordinal();
            if (rtlOrdinal == 2) {
               direction = end;
            } else if (rtlOrdinal == 3) {
               direction = start;
            }
         }

         int ordinal = direction.ordinal();
         RadiusLayout body = (RadiusLayout)balloon.getContentView();
         // Ordinal 0 turns the arrow 180° below the body, 1 puts it above unrotated, 2 puts it
         // left at -90° and 3 right at 90°; each overlaps the body edge by 1 px.
         if (ordinal != 0) {
            if (ordinal != 1) {
               if (ordinal != 2) {
                  if (ordinal == 3) {
                     arrow.setRotation(90.0F);
                     arrow.setX(body.getX() + (float)body.getWidth() - 1.0F);
                     arrow.setY(body.getY() + body.getHeight() * config.arrowPosition - config.arrowPadding * 0.5F);
                     body.getWidth();
                     arrow.getY();
                     arrow.setForeground(null);
                  }
               } else {
                  arrow.setRotation(-90.0F);
                  arrow.setX(body.getX() - (float)config.arrowPadding + 1.0F);
                  arrow.setY(body.getY() + body.getHeight() * config.arrowPosition - config.arrowPadding * 0.5F);
                  arrow.getY();
                  arrow.setForeground(null);
               }
            } else {
               arrow.setRotation(0.0F);
               // The arrow is centred at arrowPosition along the edge: body x 10, width 200,
               // position 0.5 and padding 12 give x = 10 + 100 - 6 = 104.
               arrow.setX(body.getX() + body.getWidth() * config.arrowPosition - config.arrowPadding * 0.5F);
               arrow.setY(body.getY() - (float)config.arrowPadding + 1.0F);
               arrow.getX();
               arrow.setForeground(null);
            }
         } else {
            arrow.setRotation(180.0F);
            arrow.setX(body.getX() + body.getWidth() * config.arrowPosition - config.arrowPadding * 0.5F);
            arrow.setY(body.getY() + (float)body.getHeight() - 1.0F);
            ViewCompat.setElevation(arrow, 0.0F);
            arrow.getX();
            body.getHeight();
            arrow.setForeground(null);
         }

         // The arrow stays visible only when autoDismiss is set; otherwise it is GONE.
         if (!config.autoDismiss) {
            visibility = 8;
         }

         arrow.setVisibility(visibility);
         break;
      }
      case 12:
         // Kinds 12 to 15 forward their arguments unchanged to static downloader and loader
         // helpers.
         com.vungle.ads.internal.downloader.l_2.a((com.vungle.ads.internal.downloader.l_2)first,
               (com.vungle.ads.internal.downloader.n_2)second, (com.vungle.ads.internal.downloader.i_2)third);
         break;
      case 13:
         com.vungle.ads.internal.load.f_2.a((com.vungle.ads.internal.downloader.n_2)first,
               (com.vungle.ads.internal.load.i_2)second, (com.vungle.ads.internal.downloader.d_2)third);
         break;
      case 14:
         com.vungle.ads.internal.load.j_2.a((com.vungle.ads.internal.load.k_2)first, (RequestCall)second,
               (com.vungle.ads.internal.network.j_2)third);
         break;
      case 15:
         com.vungle.ads.internal.load.j_2.b((com.vungle.ads.internal.load.k_2)first, (Throwable)second, (RequestCall)third);
         break;
      default:
         // Every other kind, negative or above 15, is handled here, so its arguments must fit
         // these casts.
         q_2.a((String)first, (q_2)second, (ResultCallback)third);
      }

   }
}
