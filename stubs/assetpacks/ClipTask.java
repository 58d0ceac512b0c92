/* Stand-in for Play Asset Delivery's extractor task that writes pack data (made-up name). */
package assetpacks;

public class ClipTask extends ExtractionTask {
    public String packName;
    public long offset;
    public Object data;
}
