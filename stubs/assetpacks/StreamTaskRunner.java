/* Stand-in for Play Asset Delivery's handler of one extractor task type (made-up name). */
package assetpacks;

public class StreamTaskRunner {
    public Target target;

    /** Receives the pack data of a task. */
    public interface Target {
        void apply(String packName, Object data, long offset);
    }
}
