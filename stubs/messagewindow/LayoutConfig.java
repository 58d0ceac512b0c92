/* Stand-in for Firebase In-App Messaging's window layout config (made-up name). */
package messagewindow;

public class LayoutConfig {
    public Integer width;
    public Integer height;
    public Integer windowFlags;
    public Integer gravity;
    public boolean animate;
}
