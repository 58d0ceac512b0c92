/* Stand-in for protobuf-lite's GeneratedExtension (made-up name). */
package cc;

public class RowItem {
    public IntermediateItem descriptor;

    /** The value a caller sees for a stored value. */
    public Object convert(Object value) {
        return value;
    }
}
