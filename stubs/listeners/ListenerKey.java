/* Stand-in for a Firebase listener-registry key (made-up name). */
package listeners;

public interface ListenerKey {
}
