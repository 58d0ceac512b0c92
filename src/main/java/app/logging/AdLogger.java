/*
 * Appends timestamped lines to one text file per day in the cache's adlog folder, writing only
 * while a boolean in the AdLogPrefs preferences is on, and keeps at most seven files. The context
 * is held weakly. It is set by onNewSession or by passing a context to isLoggingEnabled or
 * setLoggingEnabled, and log does nothing until one is set and still alive. The single shared
 * instance comes from Companion.getInstance.
 */
package app.logging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import consentmanager.ConsentManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import sorting.SwitchComparator;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

/**
 * AdLogger - Ad debugging and logging system
 * 
 * Features:
 * - Toggle logging with a stored preference
 * - Keep logs for multiple days
 * - Auto-delete log files beyond the limit
 */
public final class AdLogger {
    public static final ConsentManager consentManager = new ConsentManager(6, 0);

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built logger to
     * other threads.
     */
    public static volatile AdLogger instance;
    public static final Companion Companion = new Companion();

    /**
     * The date names the daily file and the time prefixes each line, both in the default locale.
     * Because log is synchronized, these formats are not used from two threads at once through it.
     */
    public final SimpleDateFormat dateFormat;
    public final SimpleDateFormat timeFormat;
    /**
     * The most log files kept; trimLogFiles deletes any beyond this.
     */
    public final int maxFiles;
    /**
     * Weak, so the logger does not keep a context alive. Once that context is collected, logging
     * stops quietly until a new one is set.
     */
    public WeakReference contextRef;

    public AdLogger() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        this.maxFiles = 7;
        this.contextRef = new WeakReference(null);
    }

    /**
     * A non-null context also replaces the stored one. With no live context stored, logging counts
     * as off.
     */
    public final boolean isLoggingEnabled(Context context) {
        if (context != null) {
            setContext(context);
        }
        
        Context ctx = (Context) this.contextRef.get();
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences("AdLogPrefs", 0);
            return prefs.getBoolean("loggingEnabled", false);
        }
        return false;
    }

    /**
     * Synchronized, so appends from several threads through this instance do not interleave.
     */
    public final synchronized void log(String message) {
        Context ctx = (Context) this.contextRef.get();
        if (ctx != null) {
            String prefsName = "AdLogPrefs";
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, 0);
            if (!prefs.getBoolean("loggingEnabled", false)) {
                return;
            }
            try {
                File logDir = new File(ctx.getCacheDir(), "adlog");
                if (!logDir.exists()) {
                    logDir.mkdir();
                }

                File logFile = new File(logDir, dateFormat.format(new Date()) + ".txt");
                // Opens in append mode, so each call adds to the day's file instead of replacing
                // it.
                FileWriter writer = new FileWriter(logFile, true);

                try {
                    String timeStamp = timeFormat.format(new Date());
                    // Each entry reads like "[09:15:02] ---- new session ----" followed by a
                    // newline.
                    Appendable appendable = writer.append("[" + timeStamp + "] " + message);
                    appendable.append('\n');
                } catch (Throwable error) {
                    // Close the writer with the failure as cause, then rethrow it
                    CloseableKt.closeFinally(writer, error);
                    throw error;
                }
                CloseableKt.closeFinally(writer, null);

                // Trimming runs after every successful write, so the limit is enforced as soon as
                // a new day's file appears.
                trimLogFiles(logDir);
                return;
            } catch (IOException ioError) {
                ioError.printStackTrace();
                return;
            }
        }

    }

    /**
     * Sorts the files with SwitchComparator(2) and deletes the first length minus maxFiles of
     * them. Example: with 9 files and maxFiles 7, the first 2 in that order go. A null listing, as
     * when the folder cannot be read, does nothing.
     */
    public final void trimLogFiles(File logDir) {
        File[] files = logDir.listFiles();
        if (files != null && files.length > this.maxFiles) {
            Iterable sortedFiles = (Iterable) ArraysKt.sortedWith(files, new SwitchComparator(2));
            List filesToDelete = (List) CollectionsKt.take(sortedFiles, files.length - this.maxFiles);
            Iterator fileIterator = filesToDelete.iterator();

            while (fileIterator.hasNext()) {
                File file = (File) fileIterator.next();
                file.delete();
            }
        }
    }

    /**
     * Keeps the application context, so logging works for the whole process, and marks the start
     * of a session in the log.
     */
    public final void onNewSession(Activity activity) {
        setContext(activity.getApplicationContext());
        log("---- new session ----");
    }

    public final void setContext(Context context) {
        // Each call replaces the reference, and the previous context is simply dropped.
        this.contextRef = new WeakReference(context);
    }

    public final void setLoggingEnabled(Context context, boolean enabled) {
        if (context != null) {
            setContext(context);
        }

        Context ctx = (Context) contextRef.get();
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences("AdLogPrefs", 0);
            
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putBoolean("loggingEnabled", enabled);
                // apply writes to disk in the background, but the new value is visible at once to
                // later reads of the same preferences, including the check in log.
                editor.apply();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /** The shared logger, created on first use. */
        public AdLogger getInstance() {
            // The unlocked read skips locking once the logger exists; the second read under the
            // class lock stops two threads from each creating one.
            AdLogger logger = instance;
            if (logger == null) {
                synchronized (AdLogger.class) {
                    logger = instance;
                    if (logger == null) {
                        logger = new AdLogger();
                        instance = logger;
                    }
                }
            }
            return logger;
        }
    }
}
