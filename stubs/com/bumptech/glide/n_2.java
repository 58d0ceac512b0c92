/* Stand-in for Glide's RequestManager (obfuscated name): its lifecycle's listener registry in c. */
package com.bumptech.glide;

public class n_2 {
    public com.bumptech.glide.manager.s_2 c;
}
