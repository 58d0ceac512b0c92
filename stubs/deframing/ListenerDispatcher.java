/* Stand-in for gRPC's ApplicationThreadDeframerListener (made-up name): runs each task as it is handed over. */
package deframing;

public class ListenerDispatcher implements DispatcherBase {
    public final MessageListener listener;

    public ListenerDispatcher(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatch(Runnable task) {
        task.run();
    }
}
