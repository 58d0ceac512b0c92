/* Stand-in for a keyed lookup a holder offers (made-up name). */
package route;

public interface RouteStep {
    Object latestByKey();
}
