/* Stand-in for okio's Sink (made-up name). */
package ge;

public interface Sink extends okio.Sink {
}
