/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package adlog;

import android.util.Log;
import java.util.concurrent.LinkedBlockingQueue;

/** Writes queued SDK log lines. */
public class LogWriter {
    public final EntryQueue queue = new EntryQueue();

    public void write(LogEntry entry) {
        Log.println(entry.level >= 2 ? Log.WARN : Log.DEBUG, "AdColony", entry.message);
    }

    /** The lines waiting to be written; remove waits for the next one. */
    public static class EntryQueue {
        private final LinkedBlockingQueue<LogEntry> entries = new LinkedBlockingQueue<>();

        public void add(LogEntry entry) {
            entries.add(entry);
        }

        public LogEntry remove() throws InterruptedException {
            return entries.take();
        }
    }
}
