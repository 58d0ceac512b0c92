/* Stand-in for gRPC's async socket sink (made-up name); writes through okio. */
package transport;

import java.net.Socket;

import okio.Buffer;
import okio.Sink;

public class TransportWriter {
    public final Buffer buffer = new Buffer();
    public Sink sink;
    public Socket socket;
    public Object connection;
}
