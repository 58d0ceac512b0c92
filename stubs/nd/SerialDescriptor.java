/* Stand-in for kotlinx-serialization's SerialDescriptor (made-up name). */
package nd;

public interface SerialDescriptor {
    String getSerialName();

    boolean isNullable();

    int getElementsCount();

    String getElementName(int index);
}
