/* Stand-in for okio's Timeout (made-up name). */
package ge;

public class Timeout extends okio.Timeout {
}
