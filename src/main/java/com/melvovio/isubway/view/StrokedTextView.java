package com.melvovio.isubway.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that draws an outline in the shadow colour behind its text, so map titles stay
 * readable over the map. fontSize (px) and fontStyle (a Typeface style) take effect on applyFont.
 */
public class StrokedTextView extends AppCompatTextView {
    // Variables
    public float fontSize;
    public int fontStyle;
    private int strokeWidth;
    private int shadowColour;
    private boolean drawingStroke;

    public StrokedTextView(Context context) {
        super(context);
        fontSize = getTextSize();
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontSize = getTextSize();
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fontSize = getTextSize();
    }

    /** The outline width in px. */
    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        invalidate();
    }

    public void setShadowColour(int colour) {
        this.shadowColour = colour;
        invalidate();
    }

    public void applyFont() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        setTypeface(getTypeface(), fontStyle);
    }

    @Override
    public void invalidate() {
        // Changing the colour for the outline pass must not schedule another draw.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            ColorStateList textColours = getTextColors();
            Paint paint = getPaint();
            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            setTextColor(shadowColour);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColours);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }
}
