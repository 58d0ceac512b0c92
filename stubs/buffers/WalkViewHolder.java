/* Stand-in for a buffer pool of a networking library: an allocator and a buffer size (made-up name). */
package buffers;

import allocation.DefaultAllocator;

public class WalkViewHolder {
    public final DefaultAllocator allocator;
    public final int bufferSize;

    public WalkViewHolder(DefaultAllocator allocator, int bufferSize) {
        this.allocator = allocator;
        this.bufferSize = bufferSize;
    }
}
