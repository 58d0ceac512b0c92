/* Stand-in for a library interface (made-up name); it declares nothing the app calls. */
package views;

public interface ExpandViewHolder {
}
