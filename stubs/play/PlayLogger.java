/* Stand-in for Play Core's internal logger (made-up name); the same logger as billing.ExtractionLogger. */
package play;

public class PlayLogger extends billing.ExtractionLogger {
    public PlayLogger(String tag) {
        super(tag);
    }
}
