/* Stand-in for an internal class of the InMobi ads SDK under its obfuscated name. No InMobi SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.inmobi.media;

public class g_2 {
}
