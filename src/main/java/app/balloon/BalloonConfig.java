/*
 * Holds balloon display settings, all set to defaults in the constructor. Dp sizes become pixels
 * through TypedValue.applyDimension, using the system display metrics rather than the given
 * context's. Integer.MIN_VALUE is the starting value of several sizes, the margins and the custom
 * animation resource. The context's layout direction sets isRtl and arrowAlignment.
 * BalloonAnimTask builds an instance and reads animation, arrow and auto-dismiss fields from it,
 * and the non-final fields can be changed after construction.
 */
package app.balloon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class BalloonConfig
{
	public final boolean autoSizeEnabled;
	public final Context context;
	public final long animationDuration;
	public final int animationType;
	public final float cornerRadius;
	public final float strokeWidth;
	public final float scaleFactor;
	public final int gravity;
	public int arrowWidth;
	public final int arrowHeight;
	public final int arrowPositionMode;
	public final int marginLeft;
	public final int marginBottom;
	public final int maxWidth;
	public final int textMaxLines;
	public final float textSize;
	public final boolean dismissOnOutside;
	public final int arrowAlignment;
	/**
	 * Integer.MIN_VALUE means no custom resource, and BalloonAnimTask then derives the animation
	 * from animationType.
	 */
	public final int customAnimationRes;
	public final int screenWidth;
	public final boolean isRtl;
	public final boolean isDismissOnClick;
	public final boolean isOverlapAnchor;

	public boolean isFocusable;
	public int    arrowPadding;
	public int textColor;
	public int backgroundColor;
	public boolean       autoDismiss;
	public float         alpha;
	public CharSequence text;
	public float         arrowSpacing;
	public int height;
	public float         arrowPosition;
	public long          durationMillis;
	public LifecycleOwner    lifecycleOwner;
	public int width;
	public BalloonListener
				balloonListener;
	public int paddingTop;
	public int paddingBottom;

	public int paddingLeft;
	public int paddingRight;

	public int animationMode;

	/**
	 * BalloonAnimTask uses this enum's ordinal to pick a directional animation and throws for
	 * ordinals above 3.
	 */
	public ArrowOrientation           arrowOrientation;

	public BalloonConfig(Context context)
	{
		Intrinsics.checkNotNullParameter(context, "context");

		this.context = context;

		// width, height, maxWidth, marginLeft and marginBottom all start at Integer.MIN_VALUE, the
		// same value BalloonAnimTask tests for customAnimationRes.
		this.width  = Integer.MIN_VALUE;
		// A Point is built from the system display's width and height, but only its x is kept, so
		// screenWidth equals widthPixels.
		this.screenWidth = new Point(Resources.getSystem().getDisplayMetrics().widthPixels,
			Resources.getSystem().getDisplayMetrics().heightPixels).x;
		this.height = Integer.MIN_VALUE;

		this.autoDismiss = true;
		this.maxWidth = Integer.MIN_VALUE;

		// 12 dp in pixels, e.g. 24.0 at density 2.0, passed through roundToInt.
		this.arrowPadding = MathKt.roundToInt(
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, Resources.getSystem().getDisplayMetrics()));

		this.arrowPosition = 0.5f;
		this.arrowWidth = 1;
		this.arrowHeight = 1;

		this.arrowOrientation = ArrowOrientation.BOTTOM;

		// cornerRadius is stored as a raw 2.5f, not converted from dp like strokeWidth and
		// arrowSpacing.
		this.cornerRadius = 2.5f;
		this.backgroundColor = Color.BLACK;
		// Kept as a float, not rounded, e.g. 10.0 at density 2.0.
		this.arrowSpacing =
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Resources.getSystem().getDisplayMetrics());

		this.text = "";
		this.textColor = Color.WHITE;
		this.textSize = 12f;
		// 17 is Gravity.CENTER, horizontal and vertical centering combined.
		this.gravity = 17;
		this.textMaxLines = 1;
		// Results are not kept.
		MathKt.roundToInt(
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, Resources.getSystem().getDisplayMetrics()));
		MathKt.roundToInt(
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, Resources.getSystem().getDisplayMetrics()));
		MathKt.roundToInt(
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Resources.getSystem().getDisplayMetrics()));
		this.scaleFactor = 1.0f;
		// 2 dp as an unrounded float, e.g. 4.0 at density 2.0.
		this.strokeWidth =
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics());

		this.isFocusable = true;
		this.dismissOnOutside = true;
		this.durationMillis = -1L;

		this.marginLeft = Integer.MIN_VALUE;
		this.marginBottom = Integer.MIN_VALUE;

		this.animationMode = 3;
		this.arrowPositionMode = 2;

		this.animationDuration = 500L;
		this.animationType = 1;
		this.customAnimationRes = Integer.MIN_VALUE;

		// Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
		this.isRtl = context.getResources().getConfiguration().getLayoutDirection() == 1;
		// Gives +1 for left-to-right and -1 for right-to-left.
		this.arrowAlignment = !this.isRtl ? 1 : -1;
		this.autoSizeEnabled = true;
		this.isDismissOnClick = true;
		this.isOverlapAnchor = true;
	}
}
