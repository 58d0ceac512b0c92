/* Stand-in for Play Asset Delivery's handler of one extractor task type (made-up name). */
package assetpacks;

public class ClipTaskRunner {
    public StreamTaskRunner.Target target;
}
