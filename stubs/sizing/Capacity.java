/* Stand-in for Guava's collection-builder growth rule (made-up name). */
package sizing;

public final class Capacity {
    /** Grows by half plus one, at least to the needed size. */
    public static int grow(int oldCapacity, int minCapacity) {
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
    }
}
