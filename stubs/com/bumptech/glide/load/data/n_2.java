/* Stand-in for Glide's stream rewinder (obfuscated name): a marked pooled stream. */
package com.bumptech.glide.load.data;

import bitmap.PooledInputStream;
import common.BytePool;
import util.MarkableStream;

public class n_2 {
    public final PooledInputStream b;

    public n_2(MarkableStream stream, BytePool pool) {
        this.b = new PooledInputStream(stream, pool);
    }
}
