package healthcheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import j6.AppDialogs;

/**
 * Class to manage the Health Check
 */
final public class HealthCheck implements okhttp3.Callback, ServiceCatalog {

    /**
     * Created lazily by getInstance with no locking; the field is public, so it can also be
     * assigned directly.
     */
    public static HealthCheck instance;
    public final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    /**
     * sendReport calls get() several times and uses the result without a check, so the context
     * must still be reachable whenever a report is sent.
     */
    public WeakReference<Context> contextRef;
    public String appName;
    public int maxAttempts = 10;
    public String userAgent = "";
    public boolean hasBulkIap = false;
    public boolean hasAdsIap = false;
    public boolean hasSubscription = false;

    /**
     * Retrieves the singleton instance of the HealthCheck.
     *
     * @return The singleton instance of the HealthCheck.
     */
    public static HealthCheck getInstance() {
        if (instance == null) {
            instance = new HealthCheck();
        }
        return instance;
    }

    /**
     * Called when the onAppReady event is triggered. If app name has been set for this app, it triggers the report to be sent.
     *
     * @param result The result of the app ready event
     */
    @Override
    public void onAppReady(String result) {
        // appName is sent as the "app" parameter, so no report goes out until it has been set.
        if (appName!=null) {
            sendReport();
        }
    }

    /**
     * Sends a report with app information.
     * The report includes the following details:
     * - ID
     * - Sequence
     * - Version name
     * - Bulk IAP
     * - Ads IAP
     * - Subscriber
     * - OS
     * - OS version
     * - App name
     */
    public void sendReport() {
        final HashMap<String,String> args = new HashMap<>();
        args.put("id", AppDialogs.getDeviceId(contextRef.get()));
        SharedPreferences sharedPrefs = contextRef.get().getSharedPreferences("healthcheck",Context.MODE_PRIVATE);
        // A missing value counts as 1. The value sent is read before the increment below, so the
        // first report carries 1, the next 2, and so on.
        int sequence = sharedPrefs.getInt("sequence",1);
        args.put("sequence", String.valueOf(sequence));
        String versionName = "";
        try {
            PackageManager manager = contextRef.get().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    contextRef.get().getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        args.put("version", versionName);
        args.put("bulkiap", hasBulkIap ? "1" : "0");
        args.put("adsiap", hasAdsIap ? "1" : "0");
        args.put("subscriber", hasSubscription ? "1" : "0");
        args.put("os", "android");
        args.put("osversion", Build.VERSION.RELEASE);
        args.put("app", appName);

        StringBuilder builder = new StringBuilder();
        // Parameter order follows HashMap iteration, not the order of the puts. The sized array
        // only gives the type; with nine keys a larger array is allocated.
        String[] keys = args.keySet().toArray(new String[5]);
        for (int i = 0; i < keys.length; i++) {
            builder.append(keys[i]).append("=").append(args.get(keys[i]));
            if (i<keys.length-1) {
                builder.append("&");
            }
        }

        String baseUrl = app.comms.CommsHelper.getBaseUrl(contextRef.get()) + "?cid=healthcheck-v2" + "&rid=healthcheck";
        String payload = builder.toString();
        // baseUrl already has a query string, so the payload is joined with "&" rather than "?".
        String requestUrl = (payload!=null && !payload.isEmpty()) ? baseUrl+"&"+payload : baseUrl;

        // The sequence advances before the request is enqueued, so a report whose call later fails
        // still uses up its number.
        SharedPreferences sharedPreferences = contextRef.get().getSharedPreferences("healthcheck",Context.MODE_PRIVATE);
        int seq = sharedPreferences.getInt("sequence",1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sequence",seq+1);
        editor.apply();

        okhttp3.Request.Builder builder1 = new okhttp3.Request.Builder();
        builder1.url(requestUrl);
        builder1.header("User-Agent", userAgent);
        builder1.tag("z6.c");
        okhttp3.Request request = builder1.build();
        // This object is passed as the callback; the result arrives in onFailure or onResponse.
        client.newCall(request).enqueue(this);
    }

    /**
     * Handles the failure of a network call.
     *
     * @param call The network call that failed.
     * @param e    The exception that occurred during the failure.
     */
    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        e.getMessage();
        e.printStackTrace();
        com.bumptech.glide.d_2.G0("healthcheck_failure");
    }

    /**
     * Called when a response is received for the Health Check API call.
     *
     * @param call     The call object associated with the request.
     * @param response The response object containing the data returned from the server.
     */
    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        response.toString();
        com.bumptech.glide.d_2.G0("healthcheck_success");
        // The body is never read; closing the response releases it.
        response.close();
    }
}
