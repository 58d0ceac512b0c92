/* Stand-in for protobuf-lite's ExtendableMessage (made-up name). */
package cc;

public class LineViewHolder {
    public final IntermediateViewHolder intermediate = new IntermediateViewHolder();

    public void verifyExtension(RowItem extension) {
        // Only a null descriptor fails; protobuf checks the extension's containing type.
        if (extension.descriptor == null) {
            throw new IllegalArgumentException("This extension is for a different message type.");
        }
    }

    public boolean hasExtension(RowItem extension) {
        verifyExtension(extension);
        return intermediate.helper.getField(extension.descriptor) != null;
    }

    public Object getExtension(RowItem extension) {
        verifyExtension(extension);
        return extension.convert(intermediate.helper.getField(extension.descriptor));
    }
}
