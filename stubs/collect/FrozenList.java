/* Stand-in for Guava's immutable list as used by gRPC (made-up name). */
package collect;

public final class FrozenList {
    public static final BaseIterator EMPTY = new FrozenListIterator(new Object[0], 0, 0);

    private final Object[] items;
    private final int size;

    private FrozenList(Object[] items, int size) {
        this.items = items;
        this.size = size;
    }

    /** Wraps the first size items of the array, which the caller no longer changes. */
    public static FrozenList wrap(int size, Object[] items) {
        return new FrozenList(items, size);
    }

    public FrozenListIterator listIterator(int index) {
        return new FrozenListIterator(items, size, index);
    }
}
