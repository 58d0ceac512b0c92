/* Stand-in for Play Asset Delivery's service (made-up name). */
package packs;

import java.util.Map;

import tasks.PlayTask;

public interface PackService {
    PlayTask syncPacks(Map versions);
}
