/* Stand-in for an internal class of the AppLovin SDK under its obfuscated name. No AppLovin SDK runs here, so the
 * SDK callbacks the app code hands on do nothing. */
package com.applovin.impl.mediation.ads;

public class a_2 {
    public static class a_3 {
    }
}
