/* Stand-in for a library range type (made-up name). */
package ranges;

public class IndexRange {
}
