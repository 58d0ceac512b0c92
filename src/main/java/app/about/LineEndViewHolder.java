package app.about;

import android.view.animation.Animation;

/**
 * An animation that changes nothing; with a zero duration it ends a screen change at once.
 */
public final class LineEndViewHolder extends Animation {
}
