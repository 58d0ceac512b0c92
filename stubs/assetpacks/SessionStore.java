/* Stand-in for Play Asset Delivery's session store (made-up name). */
package assetpacks;

public interface SessionStore {
    Object execute(SessionOperation operation);
}
