/* Stand-in for Material's end-icon delegate of TextInputLayout (made-up name). */
package textinput;

public interface IntermediateViewHolder {
    void handleClick();
}
