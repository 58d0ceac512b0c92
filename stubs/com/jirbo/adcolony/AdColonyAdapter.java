/* Stand-in for a public class of the AdColony SDK (com.adcolony:sdk), called members only. No AdColony SDK runs here. */
package com.jirbo.adcolony;

/** The AdColony interstitial adapter of Google mediation. */
public class AdColonyAdapter {
    /** The listener of the adapter's interstitial request. */
    public Object c_4;
}
