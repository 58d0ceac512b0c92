/* Stand-in for Firebase In-App Messaging's animator (made-up name). */
package messagewindow;

public class MessageAnimator {
}
