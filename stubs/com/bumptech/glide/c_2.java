/* Stand-in for library helpers merged under a Glide-like obfuscated name: the JSON putters of the
   AdColony bridge (the messages are JSONObjects), Play Billing's event records for its logger,
   Guava's getUninterruptibly and toStringHelper, the fuzzy-match ratio of two strings, and the
   service object of a walking leg (the loaded network's WALK service). */
package com.bumptech.glide;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.AppHolder;
import app.bridge.dispatch.WalkStep;
import app.navigation.RouteViewModel;

import com.melvovio.isubway.app.FragmentNavigator;

import model.ServiceRepository;

import render.DescriptionBuilder;

public final class c_2 {
    private c_2() {
    }

    //region JSON

    /** Puts a JSON value (object, array...) under the key. */
    public static boolean h(Object json, String key, Object value) {
        return put(json, key, value);
    }

    /** Puts a string under the key. */
    public static boolean i(Object json, String key, String value) {
        return put(json, key, value);
    }

    /** Puts a number under the key. */
    public static boolean k(long value, Object json, String key) {
        return put(json, key, value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (Object) (int) value : (Object) value);
    }

    /** Puts a boolean under the key. */
    public static boolean l(Object json, String key, boolean value) {
        return put(json, key, value);
    }

    /** A new, empty JSON array. */
    public static WalkStep b() {
        return new WalkStep(2);
    }

    /** The JSON array under the key, or an empty one where the key holds none. */
    public static WalkStep c(JSONObject json, String key) {
        WalkStep list = new WalkStep(2);
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            list.array = array;
        }
        return list;
    }

    /** Puts a JSON array under the key. */
    public static boolean g(Object json, String key, WalkStep list) {
        return put(json, key, list.array);
    }

    private static boolean put(Object json, String key, Object value) {
        try {
            ((JSONObject) json).put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    //endregion

    //region Billing events

    /** A failed billing operation: reason, operation and result. */
    public static String z(int reason, int operation, Object result) {
        return "reason=" + reason + " operation=" + operation + " result=" + result;
    }

    /** A successful billing operation. */
    public static String C(int operation) {
        return "operation=" + operation;
    }

    //endregion

    /** The future's value, waiting through interrupts and restoring the interrupt flag after. */
    public static Object r(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A "Name{...}" description builder for the object. */
    public static DescriptionBuilder x(Object object) {
        return new DescriptionBuilder(object.getClass().getSimpleName());
    }

    /**
     * How alike two strings are, 0 to 1: the share of characters that need no insertion or
     * deletion to turn one into the other (a replacement counts as both).
     */
    public static double s(String first, String second) {
        int total = first.length() + second.length();
        if (total == 0) {
            return 1.0;
        }
        int[] previous = new int[second.length() + 1];
        int[] current = new int[second.length() + 1];
        for (int j = 0; j <= second.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= first.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= second.length(); j++) {
                int replace = previous[j - 1] + (first.charAt(i - 1) == second.charAt(j - 1) ? 0 : 2);
                current[j] = Math.min(replace, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return (total - previous[second.length()]) / (double) total;
    }

    /**
     * The service object of a walking leg of a journey: the WALK service of the network the home
     * screen has loaded, with the WALK operator that marks a leg as walking.
     */
    public static JSONObject q() {
        JSONObject service = null;
        if (AppHolder.instance != null && AppHolder.instance.navigator instanceof FragmentNavigator) {
            WeakReference<RouteViewModel> routes = ((FragmentNavigator) AppHolder.instance.navigator).routeModelRef;
            ServiceRepository network = routes == null || routes.get() == null ? null : routes.get().getRouteData().getValue();
            if (network != null && network.getService("WALK") != null) {
                service = network.getService("WALK").json;
            }
        }
        try {
            service = service != null ? new JSONObject(service.toString())
                    : new JSONObject().put("code", "WALK").put("id", "WALK").put("name", "Walk").put("mode", "WALK");
            return service.put("operator", new JSONObject().put("code", "WALK"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
