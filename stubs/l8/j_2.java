/* Stand-in for Balloon's relay (obfuscated name): shows the next balloon under its anchor. */
package l8;

import android.view.View;

import com.skydoves.balloon.Balloon;

public class j_2 implements Runnable {
    private final Balloon next;
    private final View anchor;
    private final int xOff;
    private final int yOff;

    public j_2(Balloon balloon, Balloon next, View anchor, int xOff, int yOff) {
        this.next = next;
        this.anchor = anchor;
        this.xOff = xOff;
        this.yOff = yOff;
    }

    @Override
    public void run() {
        next.showAlignBottom(anchor, xOff, yOff);
    }
}
