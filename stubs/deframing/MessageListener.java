/* Stand-in for gRPC's MessageDeframer.Listener (made-up name). */
package deframing;

public interface MessageListener {
}
