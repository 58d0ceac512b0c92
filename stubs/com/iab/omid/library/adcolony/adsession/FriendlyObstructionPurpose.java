/* Stand-in for a public class of the AdColony SDK (com.adcolony:sdk), called members only. No AdColony SDK runs here. */
package com.iab.omid.library.adcolony.adsession;

/** Why a view lies over an ad (Open Measurement, bundled in the AdColony SDK). */
public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
