/* Stand-in for kotlinx-serialization's NullableSerializer (made-up name): the wrapped serializer with a nullable descriptor. */
package app.model;

import md.Serializer;
import nd.SerialDescriptor;

public class ToggleGroupListener implements Serializer {
    private final Serializer serializer;
    private final SerialDescriptor descriptor;

    public ToggleGroupListener(Serializer serializer) {
        this.serializer = serializer;
        SerialDescriptor original = serializer.getDescriptor();
        this.descriptor = new SerialDescriptor() {
            @Override
            public String getSerialName() {
                return original.getSerialName() + "?";
            }

            @Override
            public boolean isNullable() {
                return true;
            }

            @Override
            public int getElementsCount() {
                return original.getElementsCount();
            }

            @Override
            public String getElementName(int index) {
                return original.getElementName(index);
            }
        };
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
