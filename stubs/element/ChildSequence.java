/* Stand-in for kotlinx-serialization's element-name sequence (made-up name), from the given index on. */
package element;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public class ChildSequence implements Iterable<Object>, Sequence<Object> {
    private final NamedElement element;
    private final int index;

    public ChildSequence(NamedElement element, int index) {
        this.element = element;
        this.index = index;
    }

    @Override
    public Iterator<Object> iterator() {
        return new ChildIterator(element, index);
    }
}
