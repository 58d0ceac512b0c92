/* Stand-in for the Firebase sessions session details (made-up name). */
package consentmanager;

public class RouteObserver {
}
