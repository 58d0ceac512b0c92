/* Stand-in for protobuf-lite's FieldSet of a message's extensions (made-up name). */
package cc;

import java.util.HashMap;
import java.util.Map;

public class IntermediateViewHolder {
    public final Fields helper = new Fields();

    /** The extension values by descriptor. */
    public static class Fields {
        private final Map<IntermediateItem, Object> values = new HashMap<>();

        public Object getField(IntermediateItem descriptor) {
            return values.get(descriptor);
        }
    }
}
