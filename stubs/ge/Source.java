/* Stand-in for okio's Source (made-up name). */
package ge;

public interface Source extends okio.Source {
}
