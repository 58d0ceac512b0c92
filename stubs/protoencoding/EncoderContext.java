/* Stand-in for Firebase encoders' ProtobufDataEncoderContext (made-up name). */
package protoencoding;

import java.io.OutputStream;
import java.util.Map;

import encoding.ObjectEncoder;

/**
 * Holds its arguments only; unlike ProtobufDataEncoderContext, it encodes nothing.
 */
public class EncoderContext {
    public final OutputStream output;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;

    public EncoderContext(OutputStream output, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }
}
