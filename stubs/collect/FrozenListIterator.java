/* Stand-in for Guava's immutable-list iterator (made-up name). */
package collect;

import java.util.NoSuchElementException;

/**
 * Forward only, unlike Guava's list iterator, which also steps back.
 */
public class FrozenListIterator extends BaseIterator {
    private final Object[] items;
    private final int size;
    private int position;

    public FrozenListIterator(Object[] items, int size, int position) {
        this.items = items;
        this.size = size;
        this.position = position;
    }

    @Override
    public boolean hasNext() {
        return position < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return items[position++];
    }
}
