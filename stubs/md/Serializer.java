/* Stand-in for kotlinx-serialization's KSerializer (made-up name). */
package md;

import nd.SerialDescriptor;

public interface Serializer {
    SerialDescriptor getDescriptor();
}
