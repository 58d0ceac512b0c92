/* Stand-in for a Firebase listener-registration handle that can remove its listener (made-up name). */
package listeners;

public interface ListenerRegistrar {
    void removeListener(ListenerToken token);
}
