/* Stand-in for gRPC's deframer thread hop (made-up name). */
package deframing;

public interface DispatcherBase {
    void dispatch(Runnable task);
}
