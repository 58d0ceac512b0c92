/* Stand-in for Balloon's show task (obfuscated name): shows the balloon on the align side of the anchor's centre. */
package app.balloon;

import android.view.View;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAlign;

import java.util.Arrays;

public class m_2 implements Runnable {
    private final Balloon balloon;
    private final View anchor;
    private final View[] anchors;
    private final BalloonAlign align;
    private final int halfAnchorWidth;
    private final int halfAnchorHeight;

    /**
     * This stub ignores the target balloon, main anchor, balloon half-sizes and the x and y
     * offsets. Only half the anchor's width or height shifts the balloon.
     */
    public m_2(Balloon balloon, View anchor, View[] anchors, BalloonAlign align, Balloon target, View mainAnchor, int halfAnchorWidth, int halfBalloonWidth, int xOff, int halfAnchorHeight, int yOff, int halfBalloonHeight) {
        this.balloon = balloon;
        this.anchor = anchor;
        this.anchors = anchors;
        this.align = align;
        this.halfAnchorWidth = halfAnchorWidth;
        this.halfAnchorHeight = halfAnchorHeight;
    }

    @Override
    public void run() {
        int x = 0;
        int y = 0;
        switch (align) {
            case TOP:
                y = halfAnchorHeight;
                break;
            case BOTTOM:
                y = -halfAnchorHeight;
                break;
            case START:
                x = halfAnchorWidth;
                break;
            default:
                x = -halfAnchorWidth;
                break;
        }
        balloon.showAlign(align, anchor, Arrays.asList(anchors).subList(1, anchors.length), x, y);
    }
}
