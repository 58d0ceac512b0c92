/* Stand-in for a public class of the AdColony SDK (com.adcolony:sdk), called members only. No AdColony SDK runs here. */
package com.adcolony.sdk;

import android.app.Activity;

/** The activity an AdColony interstitial is shown in. */
public class AdColonyInterstitialActivity extends Activity {
}
