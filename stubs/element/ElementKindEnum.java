/* Stand-in for kotlinx-serialization's serial kinds (made-up name). */
package element;

public enum ElementKindEnum implements ElementKind {
    ENUM_ENTRY,
    OBJECT
}
