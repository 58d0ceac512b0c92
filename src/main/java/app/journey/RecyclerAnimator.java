/*
 * The animate* calls only record a row and place it where it should start. runPendingAnimations
 * then starts removals at once and hands moves, changes and additions to PendingAnimationRunner
 * batches, each delayed until the earlier phases end. A row moves through three stages: the
 * per-frame pending lists, the started-but-waiting batches, and the running *Animations lists.
 * isRunning checks all three. endAnimation and endAnimations take a row from whatever stage it is
 * in, set it to its final state and report it finished, so the list can reuse or recycle it.
 */
package app.journey;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The schematic list's item animator, on the pattern of RecyclerView's default one: removals fade
 * (an extra stop slides up under its row), then moves and changes run, then additions fade in (an
 * extra stop slides down from the row above). The animations of one frame are collected as
 * pending and started together by runPendingAnimations.
 */
public final class RecyclerAnimator extends SimpleItemAnimator {
    // Variables
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * These lists, together with pendingRemovals, collect one frame's requests from the animate*
     * calls, and runPendingAnimations empties them.
     */
    private final ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final ArrayList<ItemAnimationInfo> pendingMoveInfos = new ArrayList<>();
    private final ArrayList<ChangeInfo> pendingChangeInfos = new ArrayList<>();

    /** Batches started by runPendingAnimations and not yet run. */
    public final ArrayList<ArrayList> pendingAdditions = new ArrayList<>();
    public final ArrayList<ArrayList> pendingMoves = new ArrayList<>();
    public final ArrayList<ArrayList> pendingChanges = new ArrayList<>();

    /** Rows whose animation is running, by kind (each list goes by two names). */
    public final ArrayList addAnimations = new ArrayList();
    /**
     * Each alias is the same list object, so anything added or removed under one name shows under
     * the other.
     */
    public final ArrayList addingHolders = addAnimations;
    public final ArrayList moveAnimations = new ArrayList();
    public final ArrayList movingHolders = moveAnimations;
    public final ArrayList changeAnimations = new ArrayList();
    public final ArrayList changingHolders = changeAnimations;
    public final ArrayList removeAnimations = new ArrayList();
    public final ArrayList removingHolders = removeAnimations;

    @Override
    public void runPendingAnimations() {
        // The flags are read before any list is cleared, because the delays below depend on which
        // phases had work in this frame.
        boolean removals = !pendingRemovals.isEmpty();
        boolean moves = !pendingMoveInfos.isEmpty();
        boolean changes = !pendingChangeInfos.isEmpty();
        boolean additions = !pendingAdds.isEmpty();
        if (!removals && !moves && !changes && !additions) {
            return;
        }
        // Removals are not batched. They start right away, and from then on only removeAnimations
        // tracks them.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        if (moves) {
            // The batch is a copy, so new requests can collect in pendingMoveInfos while it waits.
            // It stays in pendingMoves, where endAnimation can still find and finish its rows
            // before the runner fires.
            ArrayList moveBatch = new ArrayList(pendingMoveInfos);
            pendingMoves.add(moveBatch);
            pendingMoveInfos.clear();
            Runnable mover = new PendingAnimationRunner(this, moveBatch, 0);
            // Moves wait one remove duration so rows slide into space that removals have already
            // cleared. The delay is posted on the first moving row's view.
            if (removals) {
                ((ItemAnimationInfo) moveBatch.get(0)).holder.itemView.postOnAnimationDelayed(mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }
        if (changes) {
            ArrayList changeBatch = new ArrayList(pendingChangeInfos);
            pendingChanges.add(changeBatch);
            pendingChangeInfos.clear();
            Runnable changer = new PendingAnimationRunner(this, changeBatch, 1);
            // Changes wait for removals just as moves do, and the delay is posted on the leaving
            // row's view.
            if (removals) {
                ((ChangeInfo) changeBatch.get(0)).oldHolder.itemView.postOnAnimationDelayed(changer, getRemoveDuration());
            } else {
                changer.run();
            }
        }
        if (additions) {
            ArrayList addBatch = new ArrayList(pendingAdds);
            pendingAdditions.add(addBatch);
            pendingAdds.clear();
            Runnable adder = new PendingAnimationRunner(this, addBatch, 2);
            // Additions wait for removals and then for the longer of moves and changes. For
            // example, with durations of 120 for remove, 250 for move and 300 for change, the
            // delay is 120 + max(250, 300) = 420 ms. With only moves pending it is 0 + 250.
            if (removals || moves || changes) {
                long delay = (removals ? getRemoveDuration() : 0)
                        + Math.max(moves ? getMoveDuration() : 0, changes ? getChangeDuration() : 0);
                ((RecyclerView.ViewHolder) addBatch.get(0)).itemView.postOnAnimationDelayed(adder, delay);
            } else {
                adder.run();
            }
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Cancelling first leaves the view at its current alpha and offset, so a row caught
        // mid-animation leaves from where it is drawn. Returning true asks the list to call
        // runPendingAnimations.
        resetAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    private void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewPropertyAnimator animation = view.animate();
        // The row joins the running list before it starts, so isRunning reports it while it plays.
        removeAnimations.add(holder);
        if (holder instanceof ExtraStopViewHolder) {
            ExtraStopViewHolder stop = (ExtraStopViewHolder) holder;
            // An extra stop slides up one row height for each place below its row, plus one. At
            // position 2 with 40 px rows it moves -120 px, and it takes the move duration instead
            // of the remove one.
            int distance = (stop.position + 1) * view.getHeight();
            animation.setDuration(getMoveDuration()).translationY(-distance)
                    .setListener(new RemoveFadeOutListener(stop.extraStopText, view, animation, holder, this)).start();
        } else {
            animation.setDuration(getRemoveDuration()).alpha(0.0f)
                    .setListener(new RemoveFadeListener(view, animation, holder, this)).start();
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        // Extra stops keep full alpha because they slide in instead of fading. Every other row
        // starts invisible and is faded in later.
        if (!(holder instanceof ExtraStopViewHolder)) {
            holder.itemView.setAlpha(0.0f);
        }
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // A row still offset by an interrupted animation starts from where it is drawn, not from
        // its layout position. For example, layout fromY 100 with translationY -30 gives fromY 70.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance to cover, the move is reported finished at once, and returning false
        // tells the list no runPendingAnimations call is needed.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // A negative translation keeps the row at its old spot after the new layout. Moving from y
        // 70 to y 200 sets translationY to -130.
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        ItemAnimationInfo info = new ItemAnimationInfo();
        info.holder = holder;
        info.fromX = fromX;
        info.fromY = fromY;
        info.toX = toX;
        info.toY = toY;
        pendingMoveInfos.add(info);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // When old and new are the same holder, the content changed in place, so the row is
        // animated as a plain move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // Translation and alpha are read before the cancel and put back after it, so the old row
        // leaves from where it was drawn, and the delta accounts for that offset.
        float translationX = oldHolder.itemView.getTranslationX();
        float translationY = oldHolder.itemView.getTranslationY();
        float alpha = oldHolder.itemView.getAlpha();
        resetAnimation(oldHolder);
        int deltaX = (int) (toX - fromX - translationX);
        int deltaY = (int) (toY - fromY - translationY);
        oldHolder.itemView.setTranslationX(translationX);
        oldHolder.itemView.setTranslationY(translationY);
        oldHolder.itemView.setAlpha(alpha);
        if (newHolder != null) {
            resetAnimation(newHolder);
            // The new row is drawn over the old row and starts invisible. For example, fromY 100,
            // toY 160 and old translationY 10 give deltaY 50, so the new row sits at 160 - 50 =
            // 110, the same place as the old row.
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0.0f);
        }
        pendingChangeInfos.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    private void resetAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.animate().cancel();
        // The loop walks backwards so that removing by index skips no entry.
        for (int i = pendingMoveInfos.size() - 1; i >= 0; i--) {
            if (pendingMoveInfos.get(i).holder == holder) {
                view.setTranslationX(0.0f);
                view.setTranslationY(0.0f);
                dispatchMoveFinished(holder);
                pendingMoveInfos.remove(i);
            }
        }
        for (int i = pendingChangeInfos.size() - 1; i >= 0; i--) {
            ChangeInfo info = pendingChangeInfos.get(i);
            if (info.oldHolder == holder || info.newHolder == holder) {
                endChange(info, holder);
                // A change entry is dropped only once both of its rows are finished, because the
                // other half may still be pending.
                if (info.oldHolder == null && info.newHolder == null) {
                    pendingChangeInfos.remove(i);
                }
            }
        }
        if (pendingRemovals.remove(holder)) {
            view.setAlpha(1.0f);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdds.remove(holder)) {
            view.setAlpha(1.0f);
            dispatchAddFinished(holder);
        }
        // The loops walk copies because entries, and batches that become empty, are removed inside
        // them.
        for (ArrayList batch : new ArrayList<>(pendingChanges)) {
            for (Object item : new ArrayList<Object>(batch)) {
                ChangeInfo info = (ChangeInfo) item;
                if (info.oldHolder == holder || info.newHolder == holder) {
                    endChange(info, holder);
                    if (info.oldHolder == null && info.newHolder == null) {
                        batch.remove(info);
                    }
                }
            }
            if (batch.isEmpty()) {
                pendingChanges.remove(batch);
            }
        }
        for (ArrayList batch : new ArrayList<>(pendingMoves)) {
            for (Object item : new ArrayList<Object>(batch)) {
                if (((ItemAnimationInfo) item).holder == holder) {
                    view.setTranslationX(0.0f);
                    view.setTranslationY(0.0f);
                    dispatchMoveFinished(holder);
                    batch.remove(item);
                }
            }
            if (batch.isEmpty()) {
                pendingMoves.remove(batch);
            }
        }
        for (ArrayList batch : new ArrayList<>(pendingAdditions)) {
            if (batch.remove(holder)) {
                view.setAlpha(1.0f);
                dispatchAddFinished(holder);
            }
            if (batch.isEmpty()) {
                pendingAdditions.remove(batch);
            }
        }
        // This comes last, so the list hears that all animations are over only when this row was
        // the final one.
        dispatchFinishedWhenDone();
    }

    private void endChange(ChangeInfo info, RecyclerView.ViewHolder holder) {
        // Only the half that matches the holder is cleared and reset, and a holder matching
        // neither half returns without dispatching. The flag tells the list whether the old or the
        // new row finished.
        boolean oldItem = info.oldHolder == holder;
        if (oldItem) {
            info.oldHolder = null;
        } else if (info.newHolder == holder) {
            info.newHolder = null;
        } else {
            return;
        }
        holder.itemView.setAlpha(1.0f);
        holder.itemView.setTranslationX(0.0f);
        holder.itemView.setTranslationY(0.0f);
        dispatchChangeFinished(holder, oldItem);
    }

    @Override
    public boolean isRunning() {
        // Batches count as running even before their runner fires. Leaving them out would report
        // the end while rows still wait.
        return !pendingAdds.isEmpty() || !pendingChangeInfos.isEmpty() || !pendingMoveInfos.isEmpty()
                || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty() || !changeAnimations.isEmpty() || !pendingMoves.isEmpty()
                || !pendingAdditions.isEmpty() || !pendingChanges.isEmpty();
    }

    /**
     * Tells the list that every animation has ended, once none is left.
     */
    public final void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Every loop walks a copy because endAnimation removes the holder from the very list being
        // walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (ItemAnimationInfo info : new ArrayList<>(pendingMoveInfos)) {
            endAnimation(info.holder);
        }
        for (ChangeInfo info : new ArrayList<>(pendingChangeInfos)) {
            // One half of a change may already be finished and therefore null.
            if (info.oldHolder != null) {
                endAnimation(info.oldHolder);
            }
            if (info.newHolder != null) {
                endAnimation(info.newHolder);
            }
        }
        for (ArrayList batch : new ArrayList<>(pendingMoves)) {
            for (Object item : new ArrayList<Object>(batch)) {
                endAnimation(((ItemAnimationInfo) item).holder);
            }
        }
        for (ArrayList batch : new ArrayList<>(pendingChanges)) {
            for (Object item : new ArrayList<Object>(batch)) {
                ChangeInfo info = (ChangeInfo) item;
                if (info.oldHolder != null) {
                    endAnimation(info.oldHolder);
                }
                if (info.newHolder != null) {
                    endAnimation(info.newHolder);
                }
            }
        }
        for (ArrayList batch : new ArrayList<>(pendingAdditions)) {
            for (Object item : new ArrayList<Object>(batch)) {
                endAnimation((RecyclerView.ViewHolder) item);
            }
        }
        // Animations that are still running are cancelled, and then the end is reported whether or
        // not anything was left.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);
        dispatchAnimationsFinished();
    }

    private static void cancelAll(List holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            ((RecyclerView.ViewHolder) holders.get(i)).itemView.animate().cancel();
        }
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // A non-empty payload means a partial rebind, so the same holder is kept and reaches
        // animateChange as a move. Otherwise the default rule decides.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }
}
