/* Stand-in for Play Core's internal logger (made-up name), as asset-pack extraction and storage use it; writes to android.util.Log. */
package billing;

import android.util.Log;

import java.util.Locale;

public class ExtractionLogger {
    private final String tag;

    public ExtractionLogger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public void warn(String format, Object... args) {
        Log.w(tag, String.format(Locale.US, format, args));
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }

    public void debug(String format, Object... args) {
        Log.d(tag, String.format(Locale.US, format, args));
    }
}
