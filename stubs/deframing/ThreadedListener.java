/* Stand-in for gRPC's MigratingDeframerListener (made-up name). */
package deframing;

public class ThreadedListener implements MessageListener {
    public final ListenerDispatcher dispatcher;
    public final MessageListener listener;

    public ThreadedListener(ListenerDispatcher dispatcher, MessageListener listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }
}
