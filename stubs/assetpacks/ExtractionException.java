/* Stand-in for Play Asset Delivery's extractor failure, tied to a session id or -1 (made-up name). */
package assetpacks;

public class ExtractionException extends RuntimeException {
    public int sessionId = -1;
}
