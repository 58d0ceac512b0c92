/* Stand-in for a Play Core dependency-injection provider (made-up name). */
package inject;

public interface ResultSink {
}
