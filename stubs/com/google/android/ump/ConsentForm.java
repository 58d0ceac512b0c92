/* Stand-in for Google's User Messaging Platform ConsentForm (com.google.android.ump; not served). */
package com.google.android.ump;

import android.app.Activity;

/**
 * A loaded consent form.
 */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
