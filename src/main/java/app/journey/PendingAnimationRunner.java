/*
 * Runs one batch of queued item animations for the RecyclerAnimator host: type 0 runs moves, type
 * 1 runs changes, and any other value runs additions. For each entry it records the holder in the
 * host's matching in-progress list, sets up the view's ViewPropertyAnimator with one of the host's
 * durations and a listener that reports back to the host, and starts it. Afterwards the batch list
 * is emptied and removed from the host's pending list it came from, so the batch is not run again.
 */
package app.journey;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingAnimationRunner implements Runnable {
    /**
     * Selects the branch in run(): 0 for moves, 1 for changes, anything else for additions.
     */
    public final int type;
    public final RecyclerAnimator host;
    /**
     * The batch being run; its element type depends on type, and the list is cleared and dropped
     * from the host once run.
     */
    public final ArrayList pending;

    public PendingAnimationRunner(RecyclerAnimator recyclerAnimator, ArrayList arrayList, int i) {
        this.type = i;
        this.host = recyclerAnimator;
        this.pending = arrayList;
    }

    @Override
    public final void run() {
        int i = this.type;
        ArrayList arrayList = this.pending;
        RecyclerAnimator defaultItemAnimator = this.host;
        switch (i) {
            case 0:
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ItemAnimationInfo changeInfo = (ItemAnimationInfo) it.next();
                    RecyclerView.ViewHolder holder = changeInfo.holder;
                    View view = holder.itemView;
                    // The deltas are handed to MoveAnimatorListener; only the axes that moved are
                    // animated back to a translation of 0.
                    final int deltaX = changeInfo.toX - changeInfo.fromX;
                    final int deltaY = changeInfo.toY - changeInfo.fromY;
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    // View.animate() returns the same animator each time for a view, so this is
                    // the one the translations above were queued on.
                    final ViewPropertyAnimator animation = view.animate();
                    // The holder is listed before start so it is in movingHolders while its
                    // animation runs.
                    defaultItemAnimator.movingHolders.add(holder);
                    animation.setDuration(defaultItemAnimator.getMoveDuration()).setListener(new MoveAnimatorListener(defaultItemAnimator, holder, deltaX, view, deltaY, animation)).start();
                }
                arrayList.clear();
                defaultItemAnimator.pendingMoves.remove(arrayList);
                return;
            case 1:
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    ChangeInfo moveInfo = (ChangeInfo) it2.next();
                    RecyclerView.ViewHolder viewHolder = moveInfo.oldHolder;
                    // Either holder may be null, in which case only the other side of the change
                    // is animated.
                    View view2 = viewHolder == null ? null : viewHolder.itemView;
                    RecyclerView.ViewHolder viewHolder2 = moveInfo.newHolder;
                    View view3 = viewHolder2 == null ? null : viewHolder2.itemView;
                    ArrayList arrayList2 = defaultItemAnimator.changingHolders;
                    if (view2 != null) {
                        // The old view moves by the position delta from where it is while fading
                        // to alpha 0; the new view moves from its current offset back to 0 and
                        // fades to alpha 1, both over the change duration.
                        ViewPropertyAnimator duration = view2.animate().setDuration(defaultItemAnimator.getChangeDuration());
                        arrayList2.add(moveInfo.oldHolder);
                        duration.translationX((float) (moveInfo.toX - moveInfo.fromX));
                        duration.translationY((float) (moveInfo.toY - moveInfo.fromY));
                        duration.alpha(0.0f).setListener(new ChangeOldAnimatorListener(defaultItemAnimator, moveInfo, duration, view2)).start();
                    }
                    if (view3 != null) {
                        ViewPropertyAnimator listener = view3.animate();
                        arrayList2.add(moveInfo.newHolder);
                        listener.translationX(0.0f).translationY(0.0f).setDuration(defaultItemAnimator.getChangeDuration()).alpha(1.0f).setListener(new ChangeNewAnimatorListener(defaultItemAnimator, moveInfo, listener, view3)).start();
                    }
                }
                arrayList.clear();
                defaultItemAnimator.pendingChanges.remove(arrayList);
                return;
            default:
                Iterator it3 = arrayList.iterator();
                while (it3.hasNext()) {
                    RecyclerView.ViewHolder freeViewHolders = (RecyclerView.ViewHolder) it3.next();
                    defaultItemAnimator.addingHolders.add(freeViewHolders);
                    // Extra stop rows slide in from above instead of fading in.
                    if (freeViewHolders instanceof ExtraStopViewHolder) {
                        ExtraStopViewHolder removingHolders = (ExtraStopViewHolder) freeViewHolders;
                        TextView textView = removingHolders.extraStopText;
                        View view4 = removingHolders.itemView;
                        ViewPropertyAnimator animateRemoveImpl = view4.animate();
                        int height = removingHolders.itemView.getHeight();
                        int i3 = removingHolders.position + 1;
                        // The row is first placed (position + 1) row heights above its slot and
                        // then moved down by the same amount, ending at a translation of 0; for
                        // position 2 and height 100 it starts at -300 and moves by 300. This slide
                        // uses the move duration.
                        int i4 = i3 * height;
                        view4.setTranslationY((float) (-i4));
                        ViewPropertyAnimator addStarting = animateRemoveImpl.setDuration(defaultItemAnimator.getMoveDuration()).translationYBy((float) i4);
                        AddAnimatorListener2 fadingHolders = new AddAnimatorListener2(textView, view4, animateRemoveImpl, freeViewHolders, defaultItemAnimator);
                        addStarting.setListener(fadingHolders).start();
                    } else {
                        // Other holders fade to alpha 1 over the add duration, with
                        // AddAnimatorListener reporting back to the host.
                        View fadingHolders2 = freeViewHolders.itemView;
                        ViewPropertyAnimator animateRemoveImpl2 = fadingHolders2.animate();
                        animateRemoveImpl2.alpha(1.0f).setDuration(defaultItemAnimator.getAddDuration()).setListener(new AddAnimatorListener(fadingHolders2, animateRemoveImpl2, freeViewHolders, defaultItemAnimator)).start();
                    }
                }
                // Clearing the list and dropping it from pendingAdditions means a later run of
                // this batch would iterate an empty list.
                arrayList.clear();
                defaultItemAnimator.pendingAdditions.remove(arrayList);
                return;
        }
    }
}
