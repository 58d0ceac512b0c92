/*
 * Checks the ad logger singleton. Before logging is enabled, a log call creates no adlog folder.
 * After enabling, a line is appended to the file named by today's date, and the older files are
 * pruned so that seven remain.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoggerTest {

    /** Ad log lines go to the day's file under cacheDir/adlog once enabled; the oldest files beyond seven go. */
    @Test
    public void logWritesDailyFilesAndKeepsSeven() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdLogger logger = AdLogger.Companion.getInstance();
        logger.setContext(context);
        logger.log("before");
        File dir = new File(context.getCacheDir(), "adlog");
        assertFalse(dir.exists());

        logger.setLoggingEnabled(context, true);
        assertTrue(logger.isLoggingEnabled(null));
        dir.mkdirs();
        // Eight dated files, each stamped one day (86400000 ms) later than the one before, so the
        // day-1 file is the oldest. With today's file that makes nine, so keeping seven means two
        // go, the day-1 file among them.
        for (int day = 1; day <= 8; day++) {
            File old = new File(dir, "2020-01-0" + day + ".txt");
            old.createNewFile();
            old.setLastModified(1577836800000L + day * 86400000L);
        }
        logger.log("shown");
        File today = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".txt");
        // The message follows a bracketed prefix, so the check matches only the text after "] "
        // and the newline ending the line.
        assertTrue(new String(Files.readAllBytes(today.toPath())).endsWith("] shown\n"));
        assertEquals(7, dir.listFiles().length);
        assertFalse(new File(dir, "2020-01-01.txt").exists());
    }
}
