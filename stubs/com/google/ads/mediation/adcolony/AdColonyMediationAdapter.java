/* Stand-in for a public class of the AdColony SDK (com.adcolony:sdk), called members only. No AdColony SDK runs here. */
package com.google.ads.mediation.adcolony;

/** The AdColony adapter of Google mediation. */
public class AdColonyMediationAdapter {
    public static final String TAG = "AdColonyMediationAdapter";
}
