/* Stand-in for a Firebase listener-registration handle (made-up name). */
package listeners;

public interface ListenerToken {
}
