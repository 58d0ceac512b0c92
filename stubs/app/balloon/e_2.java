/* Stand-in for Balloon's Balloon.Builder with obfuscated field names; build() hands the values on to the real builder. */
package app.balloon;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.OnBalloonClickListener;
import com.skydoves.balloon.OnBalloonDismissListener;

public class e_2 {
    /** Context. */
    public final Context a;
    /** Width and height in px; Integer.MIN_VALUE wraps the content. */
    public int b = Integer.MIN_VALUE;
    public int e = Integer.MIN_VALUE;
    /** Width as a ratio of the screen, 0 for none. */
    public float d;
    /** Paddings left, top, right, bottom in px. */
    public int f;
    public int g;
    public int h;
    public int i;
    /** Arrow visible, its size in px and its position along the balloon (0 to 1). */
    public boolean j = true;
    public int l = Integer.MIN_VALUE;
    public float m = 0.5F;
    /** Background colour and corner radius in px. */
    public int p;
    public float q;
    /** Text and its colour. */
    public CharSequence r = "";
    public int s;
    /** Click or dismiss listener. */
    public Object x;
    /** Dismissed when clicked. */
    public boolean y;
    /** Dismissed when shown again while showing. */
    public boolean G;
    /** Auto-dismiss delay in ms, -1 for none. */
    public long A = -1L;
    public LifecycleOwner B;
    /** Arrow position rule, 1 along the balloon, 2 towards the anchor. */
    public int L = 1;
    /** Animation, 1 none, 2 elastic, 3 fade, 4 circular, 5 overshoot. */
    public int O = 1;

    public e_2(Context context) {
        this.a = context;
    }

    public Balloon build() {
        Balloon.Builder builder = new Balloon.Builder(a);
        if (b != Integer.MIN_VALUE) {
            builder.setWidth(b);
        }
        if (e != Integer.MIN_VALUE) {
            builder.setHeight(e);
        }
        if (d != 0) {
            builder.setWidthRatio(d);
        }
        builder.setPaddingLeft(f);
        builder.setPaddingTop(g);
        builder.setPaddingRight(h);
        builder.setPaddingBottom(i);
        builder.setIsVisibleArrow(j);
        if (l != Integer.MIN_VALUE) {
            builder.setArrowSize(l);
        }
        builder.setArrowPosition(m);
        builder.setArrowPositionRules(ArrowPositionRules.values()[L - 1]);
        builder.setBackgroundColor(p);
        builder.setCornerRadius(q);
        builder.setText(r);
        builder.setTextColor(s);
        if (x instanceof OnBalloonClickListener) {
            builder.setOnBalloonClickListener((OnBalloonClickListener) x);
        }
        if (x instanceof OnBalloonDismissListener) {
            builder.setOnBalloonDismissListener((OnBalloonDismissListener) x);
        }
        builder.setDismissWhenClicked(y);
        builder.setDismissWhenShowAgain(G);
        builder.setAutoDismissDuration(A);
        builder.setLifecycleOwner(B);
        builder.setBalloonAnimation(BalloonAnimation.values()[O - 1]);
        return builder.build();
    }
}
