/* Stand-in for Firebase In-App Messaging's banner view binding (made-up name). */
package messageviews;

public interface BannerBinding extends MessageBinding {
}
