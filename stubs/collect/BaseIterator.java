/* Stand-in for Guava's unmodifiable iterator (made-up name). */
package collect;

import java.util.Iterator;

public abstract class BaseIterator implements Iterator<Object> {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
