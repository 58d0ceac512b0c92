/* Stand-in for kotlinx-serialization's SerialDescriptor as the enum descriptor sees it (made-up name); the same thing as nd.SerialDescriptor. */
package element;

public interface NamedElement extends nd.SerialDescriptor {
    String getName();

    ElementKind getKind();

    NamedElement getChild(int index);
}
