/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package adlog;

/** One line of the SDK log. */
public class LogEntry {
    public final String message;
    public final int level;

    public LogEntry(String message, int level) {
        this.message = message;
        this.level = level;
    }
}
