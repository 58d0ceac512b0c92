/* Stand-in for a Play Core dependency-injection provider with get() (made-up name). */
package inject;

public interface SinkWrapper extends ResultSink {
    Object get();
}
