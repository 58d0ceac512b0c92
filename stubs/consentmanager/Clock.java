/* Stand-in for a wall clock of the Firebase libraries (made-up name). */
package consentmanager;

public interface Clock {
    long currentTimeMillis();
}
