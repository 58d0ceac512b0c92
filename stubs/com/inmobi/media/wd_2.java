/* Stand-in for an internal class of the InMobi ads SDK under its obfuscated name. No InMobi SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.inmobi.media;

public class wd_2 {
    public static void a(wd_2 target) {
    }
}
