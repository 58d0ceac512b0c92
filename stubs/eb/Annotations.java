/* Stand-in for kotlin-reflect's Annotations (made-up name). */
package eb;

public interface Annotations {
    boolean isEmpty();
}
