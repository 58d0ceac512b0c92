/* Stand-in for kotlin-reflect's CompositeAnnotations (made-up name). */
package eb;

public class CompositeAnnotations implements Annotations {
    private final Annotations[] delegates;

    public CompositeAnnotations(Annotations[] delegates) {
        this.delegates = delegates;
    }

    @Override
    public boolean isEmpty() {
        for (Annotations annotations : delegates) {
            if (!annotations.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
