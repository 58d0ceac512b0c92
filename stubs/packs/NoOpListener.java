/* Stand-in for Play Asset Delivery's listener that ignores a failure (made-up name). */
package packs;

public final class NoOpListener implements tasks.FailureListener {
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public void onFailure(Exception error) {
    }
}
