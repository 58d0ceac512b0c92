/* Stand-in for the Firebase sessions wall clock (made-up name). */
package consentmanager;

public final class WallClock implements Clock {
    public static final WallClock INSTANCE = new WallClock();

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
