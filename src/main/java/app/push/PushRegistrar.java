/*
 * Registers the device's push token with a server whose URL template comes from the longbow
 * preferences. The constructor captures the context, the PushManager, the token and a test flag.
 * sendRegistration works out a version name from the package info, fills the template placeholders
 * and enqueues a GET. The PushManager acts as the OkHttp callback, so its onResponse and onFailure
 * handle the result.
 */
package app.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.comms.CommsHelper;

import checks.Preconditions2;

/**
 * notify the registration server you want to receive notifications
 */

public final class PushRegistrar {
  public final PushManager pushManager;

  public final Context context;

  public final String token;

  /**
   * Sent as the {test} value of the register url
   */

  public final boolean testMode;

  public PushRegistrar(final Context context, final PushManager pushManager, final String token,
      final boolean testMode) {
    this.pushManager = pushManager;
    this.context = context;
    this.token = token;
    this.testMode = testMode;
  }

  /**
   * Sends the registration request for the given uid to the configured register url
   */

  public final void sendRegistration(final String msisdn) {

    final var context = this.context;
    final var pushManager = this.pushManager;

    // These defaults stay in effect when the package lookup throws.
    var versionName = "1.0";
    var versionCode = 0;
    try {
      final var pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pInfo.versionName;
      versionCode = pInfo.versionCode;
    } catch(final PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    if(versionName == null) versionName = "unknown";

    // Non-release builds are sent as "Dev", for example "2.1-Dev", any name containing "CA", or a
    // versionCode of 0.
    if(versionName.contains("Dev") || versionName.contains("CA") || versionCode < 1) {
      versionName = "Dev";
    }

    final var urlString = CommsHelper.getLongbowPref(context, "url");
    // Requires "http" somewhere in the template; otherwise nothing is sent.
    if(urlString != null && urlString.length() > 0 && urlString.contains("http")) {
      // Every ".dev" is removed from the package name, so "a.b.dev" becomes "a.b", and {test}
      // becomes "t" or "f".
      final var output = urlString.replace("{package}", context.getPackageName().replace(".dev", "")).replace("{uid}", msisdn)
          .replace("{token}", this.token).replace("{version}", versionName)
          .replace("{test}", this.testMode ? "t" : "f").replace("{platform}", "android");
      Preconditions2.logDebug("c8.d", output);

      {
        final var client = new OkHttpClient();

        final var builder = new Request.Builder();
        builder.url(output);
        // The header uses PushManager's token field, which is separate from the token placed in
        // the URL.
        builder.header("User-Agent", pushManager.token);
        builder.tag(context);

        final var request = builder.build();
        // On success PushManager closes the response and fetches the Firebase token again; on
        // failure it sets registered to false.
        client.newCall(request).enqueue(pushManager);
      }

      Preconditions2.logDebug("c8.d", "register request [" + output + "] sent");

    } else {
      Log.d("c8.d", "register url malformed");
    }
  }
}
