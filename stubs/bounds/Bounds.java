/* Stand-in for a library value holder used as one end of an ordered range (made-up name). */
package bounds;

public class Bounds {
    public long value;
}
