/* Stand-in for Material's ViewUtils.RelativePadding: a view's paddings when insets were first applied (made-up name). */
package padding;

public class InsetsPadding {
    public int startPadding;
    public int endPadding;
    public int bottomPadding;
}
