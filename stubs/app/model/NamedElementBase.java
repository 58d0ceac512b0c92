/* Stand-in for kotlinx-serialization's PluginGeneratedSerialDescriptor (made-up name): a name and a fixed number of elements. */
package app.model;

import element.ElementKind;
import element.NamedElement;

public abstract class NamedElementBase implements NamedElement {
    public final String name;
    public final String[] names;

    public NamedElementBase(String name, Object generatedSerializer, int elementsCount) {
        this.name = name;
        // Names stay null: unlike the library's descriptor, this stub never adds named elements.
        this.names = new String[elementsCount];
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSerialName() {
        return name;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public int getElementsCount() {
        return names.length;
    }

    @Override
    public String getElementName(int index) {
        return names[index];
    }

    @Override
    public abstract NamedElement getChild(int index);

    @Override
    public abstract ElementKind getKind();
}
