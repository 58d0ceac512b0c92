/*
 * Runs one deferred action on run(), picked by the integer kind given with the payload. Each case
 * casts the payload to the type it needs, then calls an ad SDK hook, finishes a messaging intent,
 * fades a map polyline, finishes onboarding, swaps a journey's direction, reloads the remote maps
 * list, or queues a shortcuts fragment. Nothing is shared between instances. Each one carries
 * exactly one kind and one payload, fixed at construction.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.model.Polyline;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.media.m4_2;
import com.inmobi.media.q7_2;
import com.inmobi.media.s0_2;
import com.inmobi.media.v1_2;
import com.inmobi.media.w2_2;
import com.inmobi.media.w5_2;
import com.inmobi.media.wd_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.FragmentNavigator;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.journey.JourneyActionClickListener;
import ads.interstitial.RefreshTask;
import app.map2.GeoMapFragment;
import app.onboarding.OnboardingPrivacyFragment;
import app.shortcuts.CityPagerAdapter;
import app.shortcuts.RemoteMap;
import app.shortcuts.ShortcutSearchAdapter;
import app.shortcuts.ShortcutsFragment;
import app.AppHolder;
import data.JsonHelper;
import config.RemoteConfig;

import uk.co.mxdata.madridmetro.R;

// Runs one of several deferred actions, chosen by kind.
public final class TaskRunnable implements Runnable {
    /**
     * Cases cover 0 to 28. Any other value, negative ones included, falls through to the default
     * branch.
     */
    public final int kind;

    /**
     * Must match the type cast by the chosen case, or run() throws ClassCastException.
     */
    public final Object payload;

    /**
     * Whatever is passed as listener becomes the payload. Nothing about its type is checked until
     * run().
     */
    public TaskRunnable(Object listener, int kind) {
        this.kind = kind;
        this.payload = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:

                // The warning names the intent's action. The pending completion is then resolved
                // with a null result so anything waiting on it goes on.
                LifecycleTask lifecycleTask = (LifecycleTask) payload;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + lifecycleTask.intent.getAction() + " finishing.");
                lifecycleTask.completion.trySetResult(null);

                break;
            case 1:
                // Cases 1 to 22 each pass the payload straight to a static ad SDK method. The
                // payload must be the argument type that method takes: for example a String in
                // case 5, a WebView in case 7 and a Map in case 15.
                InMobiAudio.a((InMobiAudio) payload);
                break;
            case 2:
                com.inmobi.ads.controllers.b.a((com.inmobi.ads.controllers.b) payload);
                break;
            case 3:
                com.inmobi.media.a_2.b((com.inmobi.media.a_2) payload);
                break;
            case 4:
                com.inmobi.media.a1_2.b((com.inmobi.media.g_2) payload);
                break;
            case 5:
                com.inmobi.media.a1_2.c((String) payload);
                break;
            case 6:
                com.inmobi.media.cb_2.a((com.inmobi.media.cb_2) payload);
                break;
            case 7:
                com.inmobi.media.h2_2.b.a.a((WebView) payload);
                break;
            case 8:
                com.inmobi.media.h9_2.a((com.inmobi.media.h9_2) payload);
                break;
            case 9:
                com.inmobi.media.id_2.a((com.inmobi.media.id_2) payload);
                break;
            case 10:
                com.inmobi.media.j1_2.a((com.inmobi.media.j1_2) payload);
                break;
            case 11:
                com.inmobi.media.l0.c.a((com.inmobi.media.l0) payload);
                break;
            case 12:
                com.inmobi.media.m4_2.a((m4_2) payload);
                break;
            case 13:
                com.inmobi.media.od_2.a((com.inmobi.media.od_2) payload);
                break;
            case 14:
                com.inmobi.media.q7_2.a((q7_2) payload);
                break;
            case 15:
                com.inmobi.media.qc_2.a((Map) payload);
                break;
            case 16:
                com.inmobi.media.s0_2.a((s0_2) payload);
                break;
            case 17:
                com.inmobi.media.v1_2.a((v1_2) payload);
                break;
            case 18:
                com.inmobi.media.w2_2.a((w2_2) payload);
                break;
            case 19:
                com.inmobi.media.w5_2.a((w5_2) payload);
                break;
            case 20:
                com.inmobi.media.wd_2.a((wd_2) payload);
                break;
            case 21:
                InMobiUnifiedIdService.a((InMobiUserDataModel) payload);
                break;
            case 22:
                InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) payload);
                break;
            case 23:
                ((RefreshTask) payload).runAction();
                break;
            case 24:
                ((RefreshTask) payload).runAction();
                break;
            case 25 /* Fade the polyline to a low alpha */:

                int k = GeoMapFragment.NO_VALUE;

                Polyline line = (Polyline) payload;
                int mColor = line.getColor();
                // Only the alpha byte is replaced, by 30 of 255, which is about 12% opacity. For
                // example, opaque 0xFF2196F3 becomes 0x1E2196F3 and keeps its hue.
                mColor = ColorUtils.setAlphaComponent(mColor, 30);
                line.setColor(mColor);

                break;
            case 26 /* Finish onboarding without a subscription */:

                OnboardingPrivacyFragment fragment = (OnboardingPrivacyFragment) payload;

                int ii = OnboardingPrivacyFragment.DEFAULT_INDEX;

                Bundle b = new Bundle();
                // False marks that this free path was not reached after a failed subscription.
                b.putBoolean("after_subscription_fail", false);

                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Free", b);

                // The fragment must still be attached, because getActivity() is dereferenced here
                // and again when finishing. The free-path event is logged before onboarding ends
                // and the accepted event after it.
                OnboardingManager.getInstance().finishOnboarding(fragment.getActivity(), false);

                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");

                fragment.getActivity().finish();

                break;
            case 27:

                JourneyActionClickListener fragment2 = (JourneyActionClickListener) payload;

                // The route card's ends are swapped; the selection observers then redraw it.
                fragment2.fragment.journeyViewModel.swapDirection();

                break;
            case 28 /* Reload the extra maps list from the remote config */:
                ShortcutSearchAdapter adapter = (ShortcutSearchAdapter) payload;
                ArrayList maps = adapter.items;
                // With no current list or no context the branch does nothing, and the adapter
                // keeps its old items.
                if (maps != null) {
                    Context context = adapter.context;
                    if (context != null) {
                        maps.clear();
                        String json = RemoteConfig.getInstance().getString("extra_maps_info");
                        ArrayList list = new ArrayList<>();
                        // When the array is null the loop is skipped and the adapter is left with
                        // an empty list.
                        JSONArray array = JsonHelper.parseArray(context, json);
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                String title = object.optString("title");
                                // Known transport titles are matched ignoring case and swapped for
                                // the localized string. For example "FERRY" becomes the
                                // R.string.ferry text, while any other title such as "Tram" is
                                // kept as given.
                                if (title.equalsIgnoreCase("subway")) {
                                    title = context.getString(R.string.subway);
                                } else if (title.equalsIgnoreCase("metro")) {
                                    title = context.getString(R.string.metro);
                                } else if (title.equalsIgnoreCase("train")) {
                                    title = context.getString(R.string.train);
                                } else if (title.equalsIgnoreCase("commuter rail")) {
                                    title = context.getString(R.string.commuter_rail);
                                } else if (title.equalsIgnoreCase("rail")) {
                                    title = context.getString(R.string.rail);
                                } else if (title.equalsIgnoreCase("ferry")) {
                                    title = context.getString(R.string.ferry);
                                } else if (title.equalsIgnoreCase("bus")) {
                                    title = context.getString(R.string.bus);
                                }
                                // optString gives an empty string, never null, for a missing key,
                                // so RemoteMap gets "" in place of absent URLs or values.
                                list.add(new RemoteMap(title, object.optString("icon_url"),
                                        object.optString("thumbnail_url"), object.optString("download_url"),
                                        object.optString("analytics_parameter_value")));
                            }
                        }
                        // The new list replaces the cleared one before notifying, so the redraw
                        // reads the fresh items.
                        adapter.items = list;
                        adapter.notifyDataSetChanged();
                        CityPagerAdapter listener = adapter.listener;
                        if (listener != null) {
                            ShortcutsFragment shortcuts = (ShortcutsFragment) listener;
                            // The remote maps section shows only when the list has items and the
                            // repository is not loading. The listener must be a ShortcutsFragment
                            // for this cast.
                            if (shortcuts.remoteMapsAdapter.items.size() != 0 && !(Boolean) shortcuts.repository.getLoading().getValue()) {
                                shortcuts.remoteMapsLayout.setVisibility(View.VISIBLE);
                            } else {
                                shortcuts.remoteMapsLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            default:
                // Queues the fragment on the app navigator's pending list, which must be a
                // FragmentNavigator.
                ShortcutsFragment shortcutsFragment = (ShortcutsFragment) payload;
                ((FragmentNavigator) AppHolder.instance.navigator).pendingList.add(shortcutsFragment);
                break;
        }
    }
}
