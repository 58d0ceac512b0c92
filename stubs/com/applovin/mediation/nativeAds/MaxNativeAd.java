/* Stand-in for a public class of the AppLovin SDK (com.applovin:applovin-sdk), called members only. No AppLovin SDK
 * runs here, so the calls do nothing. */
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
}
