/*
 * Mutable record of one view holder with its start and end x and y values.
 */
package app.journey;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemAnimationInfo {
    public RecyclerView.ViewHolder holder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;

    public ItemAnimationInfo() {
    }
}
