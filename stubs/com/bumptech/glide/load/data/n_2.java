/* Stand-in for Glide's stream and file-descriptor rewinders (obfuscated name): a marked pooled stream, or a file descriptor sought back to its start. */
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.IOException;

import bitmap.PooledInputStream;
import common.BytePool;
import util.MarkableStream;

public class n_2 {
    public final PooledInputStream b;
    private final ParcelFileDescriptor descriptor;

    public n_2(MarkableStream stream, BytePool pool) {
        this.b = new PooledInputStream(stream, pool);
        this.descriptor = null;
    }

    public n_2(ParcelFileDescriptor descriptor) {
        this.b = null;
        this.descriptor = descriptor;
    }

    /** The file descriptor, sought back to its start. */
    public ParcelFileDescriptor c() throws IOException {
        try {
            Os.lseek(descriptor.getFileDescriptor(), 0, OsConstants.SEEK_SET);
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
        return descriptor;
    }
}
