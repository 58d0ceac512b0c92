/*
 * Lets the user swipe recent entries out of the shortcut search list. Swiping is allowed only on
 * rows the fragment's adapter reports as clearable. During a swipe, a red background and a white
 * delete icon are drawn behind the row. A completed swipe removes the row from the adapter, logs
 * an analytics event and posts work for the removed id on the main thread. Dragging rows is
 * disabled.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.analytics.AnalyticsManager;

import app.listeners.DispatchRunnable;
import app.navigation.MainViewModel;
import app.support.MultiPurposeHolder;

public final class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public ColorDrawable background;
    public Drawable deleteIcon;
    public final ShortcutSearchFragment fragment;
    public boolean iconReady;

    public SwipeToDeleteCallback(ShortcutSearchFragment shortcutSearchFragment) {
        // No drag directions; 8 is ItemTouchHelper.RIGHT, so rows can be swiped only to the right.
        super(0, 8);
        this.fragment = shortcutSearchFragment;
    }

    @Override
    public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 turns swiping off for this row only.
        if (!this.fragment.resultAdapter.isClearableAt(viewHolder.getBindingAdapterPosition())) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, final float dX, float dY, final int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        final int height = itemView.getBottom() - itemView.getTop();
        // 1 is ItemTouchHelper.ACTION_STATE_SWIPE; drags and idle states get only the default
        // drawing.
        if (actionState == 1) {
            int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
            // NO_POSITION means the row is no longer bound, for example while it is being removed,
            // so only the default drawing runs.
            if (bindingAdapterPosition == -1) {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            // The drawables are created on the first swipe and reused afterwards. A null icon is
            // tolerated and simply not drawn.
            if (!this.iconReady) {
                this.background = new ColorDrawable(-65536);
                this.deleteIcon = ContextCompat.getDrawable(this.fragment.getActivity(), android.R.drawable.ic_menu_delete);
                Drawable drawable = this.deleteIcon;
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
                }
                this.iconReady = true;
            }
            // The background spans from the row's left edge to the current offset, so it widens as
            // the row moves right.
            this.background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
            this.background.draw(canvas);
            if (this.deleteIcon != null) {
                // The icon is centred vertically and inset from the left by the same gap. Example:
                // a 120 px row with a 48 px icon gives a gap of 36, so the icon covers left+36 to
                // left+84 and top+36 to top+84.
                int intrinsicHeight = (height - this.deleteIcon.getIntrinsicHeight()) / 2;
                int top = itemView.getTop() + intrinsicHeight;
                int intrinsicHeight2 = (height - this.deleteIcon.getIntrinsicHeight()) / 2;
                this.deleteIcon.setBounds(itemView.getLeft() + intrinsicHeight2, top, itemView.getLeft() + intrinsicHeight2 + this.deleteIcon.getIntrinsicWidth(), this.deleteIcon.getIntrinsicHeight() + top);
                this.deleteIcon.draw(canvas);
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
        ShortcutSearchFragment shortcutSearchFragment = this.fragment;
        // A null id means the adapter removed nothing, and then no event is logged and nothing is
        // posted.
        String id = shortcutSearchFragment.resultAdapter.removeRecentAt(bindingAdapterPosition);
        if (id != null) {
            AnalyticsManager.getInstance().logEvent("Search_Stations_RemoveRecent");
            MainViewModel sharedViewModel = shortcutSearchFragment.sharedViewModel;
            Context context = shortcutSearchFragment.getContext();
            // Posted through a main-thread executor, so the shared view model work runs on the
            // main thread after this callback returns.
            MultiPurposeHolder.createMainThreadExecutor().post(new DispatchRunnable(sharedViewModel, context, id, 8));
        }
    }
}
