/* Stand-in for gRPC's MessageDeframer (made-up name). */
package deframing;

public class MessageReader {
    public MessageListener listener;
    public int maxMessageSize;
    public boolean closeRequested;
    public rpc.Codec codec;

    public void setCodec(rpc.Codec codec) {
        this.codec = codec;
    }
}
