/* Stand-in for Google's User Messaging Platform entry point (com.google.android.ump; not served). No consent service is
 * reached: it answers as for a user who must consent. An update answers consent required, with a form available,
 * until the form has been shown once; the form draws nothing and reports dismissed with consent obtained. The status
 * is kept in the app's preferences ("ump"), as UMP keeps its own. Once no form is available a form load fails. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new LocalConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess, OnConsentFormLoadFailureListener onFailure) {
        boolean available = getConsentInformation(context).isConsentFormAvailable();
        MAIN.post(() -> {
            if (available) {
                onSuccess.onConsentFormLoadSuccess((activity, listener) -> MAIN.post(() -> {
                    prefs(activity).edit().putInt("status", ConsentInformation.ConsentStatus.OBTAINED).commit();
                    listener.onConsentFormDismissed(null);
                }));
            } else {
                onFailure.onConsentFormLoadFailure(
                        new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built."));
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ump", Context.MODE_PRIVATE);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    /** Unknown until the first update, then required until the form has been shown; answers on the main thread. */
    private static final class LocalConsentInformation implements ConsentInformation {
        private final SharedPreferences prefs;

        LocalConsentInformation(Context context) {
            prefs = prefs(context);
        }

        @Override
        public int getConsentStatus() {
            return prefs.getInt("status", ConsentStatus.UNKNOWN);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return getConsentStatus() == ConsentStatus.REQUIRED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            MAIN.post(() -> {
                if (getConsentStatus() == ConsentStatus.UNKNOWN) {
                    prefs.edit().putInt("status", ConsentStatus.REQUIRED).commit();
                }
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }
    }
}
