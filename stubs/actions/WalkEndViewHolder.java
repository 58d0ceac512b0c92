/* Stand-in for an internal type of a library merged into the i_2 dispatcher (type only). */
package actions;

public class WalkEndViewHolder {
}
