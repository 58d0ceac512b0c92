/* Stand-in for kotlinx-serialization's enum-descriptor element builder (made-up name): one object descriptor per entry, named "enum.entry". */
package factory;

import app.model.NamedElementBase;
import element.ElementKind;
import element.ElementKindEnum;
import element.NamedElement;

import kotlin.jvm.functions.Function0;

public class ChildrenFactory implements Function0<Object> {
    private final int count;
    private final String name;
    private final NamedElement owner;

    public ChildrenFactory(int count, String name, NamedElement owner) {
        this.count = count;
        this.name = name;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        NamedElement[] children = new NamedElement[count];
        for (int i = 0; i < count; i++) {
            children[i] = new NamedElementBase(name + "." + owner.getElementName(i), null, 0) {
                @Override
                public NamedElement getChild(int index) {
                    throw new IndexOutOfBoundsException(String.valueOf(index));
                }

                @Override
                public ElementKind getKind() {
                    return ElementKindEnum.OBJECT;
                }
            };
        }
        return children;
    }
}
