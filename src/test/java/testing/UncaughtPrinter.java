package testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's run listener: gives the test JVM a default handler for exceptions on background threads before any test
 * starts. Crashlytics, set up by the app, hands such an exception on to the default handler it finds, and would end
 * the JVM when there is none.
 */
public class UncaughtPrinter extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught in " + thread.getName() + ":");
            e.printStackTrace();
        });
    }
}
