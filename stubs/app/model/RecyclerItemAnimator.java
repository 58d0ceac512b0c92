/* Stand-in for kotlinx-serialization's array serializer (made-up name): the element class and serializer. */
package app.model;

import md.Serializer;

public class RecyclerItemAnimator {
    public final ModelFactory elementClass;
    public final Serializer elementSerializer;
    public final int kind;

    public RecyclerItemAnimator(ModelFactory elementClass, Serializer elementSerializer, int kind) {
        this.elementClass = elementClass;
        this.elementSerializer = elementSerializer;
        this.kind = kind;
    }
}
