/* Stand-in for kotlinx-serialization's descriptor helpers (made-up name). */
package app.model;

import java.util.HashSet;
import java.util.Set;

import element.NamedElement;

public final class ElementUtil {
    /** The element names of a descriptor. */
    public static Set<String> parameters(NamedElement element) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < element.getElementsCount(); i++) {
            names.add(element.getElementName(i));
        }
        return names;
    }
}
