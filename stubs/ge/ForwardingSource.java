/* Stand-in for okio's wrapper around a source (made-up name); hands on to okio.ForwardingSource. */
package ge;

public class ForwardingSource extends okio.ForwardingSource implements Source {
    public ForwardingSource(Source source) {
        super(source);
    }
}
