/* Stand-in for okio's wrapper around a sink (made-up name); hands on to okio.ForwardingSink. */
package ge;

public class ForwardingSink extends okio.ForwardingSink implements Sink {
    public ForwardingSink(Sink sink) {
        super(sink);
    }
}
