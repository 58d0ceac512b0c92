/* Stand-in for Play Asset Delivery's extractor task (made-up name). */
package assetpacks;

public class ActionClickListener extends ExtractionTask {
}
