/* Stand-in for kotlinx-serialization's element-name iterator (made-up name), from the given index on. */
package element;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ChildIterator implements Iterator<Object> {
    private final NamedElement element;
    private int index;

    public ChildIterator(NamedElement element, int index) {
        this.element = element;
        this.index = index;
    }

    @Override
    public boolean hasNext() {
        return index < element.getElementsCount();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return element.getElementName(index++);
    }
}
