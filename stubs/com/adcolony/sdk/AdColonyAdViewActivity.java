/* Stand-in for a public class of the AdColony SDK (com.adcolony:sdk), called members only. No AdColony SDK runs here. */
package com.adcolony.sdk;

import android.app.Activity;

/** The activity an AdColony banner opens. */
public class AdColonyAdViewActivity extends Activity {
    /** Closes the activity. */
    public void e() {
        finish();
    }
}
