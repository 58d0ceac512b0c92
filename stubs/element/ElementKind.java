/* Stand-in for kotlinx-serialization's SerialKind (made-up name). */
package element;

public interface ElementKind {
}
