/* Stand-in for an internal class of the Vungle (Liftoff) ads SDK under its obfuscated name. No Vungle SDK runs here, so
 * the SDK callbacks the app code hands on do nothing. */
package com.vungle.ads.internal.load;

public class i_2 {
}
