/* Stand-in for a public class of the InMobi ads SDK (com.inmobi.monetization:inmobi-ads-kotlin), called members only.
 * No InMobi SDK runs here, so the calls do nothing. */
package com.inmobi.ads;

public class InMobiAudio {
    public static void a(InMobiAudio audio) {
    }
}
