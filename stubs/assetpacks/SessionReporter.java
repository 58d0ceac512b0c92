/* Stand-in for Play Asset Delivery's session-failure reporter (made-up name). */
package assetpacks;

public interface SessionReporter {
    void reportFailure(int sessionId);
}
