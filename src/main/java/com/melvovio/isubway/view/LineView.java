/*
 * Draws a rounded plate in a line's colour with the line's short name centred on it. setService
 * takes the plate and text colours from the service's JSON through lineColour and textColour, then
 * asks for a new layout. onMeasure sizes the view from the text size through getDesiredWidth, and
 * onDraw paints the plate, then the label. createLineBitmap runs the same measure, layout and draw
 * on a detached view to fill a bitmap.
 */
package com.melvovio.isubway.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import model.Service;

/**
 * A line badge: the line's short name on a rounded plate in the line's colour, with dark or light
 * text as the colour needs. The line's icon data from the map is kept for the badge's description.
 */
public class LineView extends View {
    // Variables
    public Service service;
    public String iconData;
    /**
     * 0 gives fully rounded ends; in onDraw a positive radius is capped at half the height.
     */
    public float radius = 0.0f;
    private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plate = new RectF();

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // scaledDensity makes the 14 follow the user's font size setting, as sp.
        textPaint.setTextSize(14.0f * getResources().getDisplayMetrics().scaledDensity);
        platePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
    }

    public final void setRadiusPixels(float radius) {
        this.radius = radius;
        invalidate();
    }

    public final void setIconData(String iconData) {
        this.iconData = iconData;
        invalidate();
    }

    public final void setService(Service service) {
        this.service = service;
        platePaint.setColor(lineColour(service));
        textPaint.setColor(textColour(service));
        setContentDescription(label(service));
        requestLayout();
        invalidate();
    }

    public static int lineColour(Service service) {
        try {
            // A missing key falls back to #757575. A value that does not parse is caught and gives
            // Color.GRAY.
            return Color.parseColor(service.json.optString("line_background_color", "#757575"));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return Color.GRAY;
        }
    }

    public static int textColour(Service service) {
        // A missing or empty line_text_color, or one that does not parse, falls through to
        // choosing black or white by brightness.
        String text = service.json.optString("line_text_color", "");
        if (text.length() > 0) {
            try {
                return Color.parseColor(text);
            } catch (IllegalArgumentException ignored) {
                // falls back to the contrast rule below
            }
        }
        int colour = lineColour(service);
        // Gives a weighted brightness from 0 to 1. The fallback #757575 (117 in each channel)
        // gives about 0.46, so it gets white text. #FFD700 gives about 0.79, so it gets black.
        double luminance = (0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour)) / 255.0;
        return luminance > 0.6 ? Color.BLACK : Color.WHITE;
    }

    private static String label(Service service) {
        // A null service gives an empty label, so measuring and drawing still work before
        // setService.
        return service == null ? "" : service.shortName;
    }

    /** The width the badge wants for its label, with padding. */
    public final int getDesiredWidth() {
        // The height is 1.6 times the text size. The width is the label plus 0.6 of the height,
        // but never less than the height, so short names get a round badge. At 20 px text the
        // height is 32; a 10 px label gives max(32, 29.2) = 32.
        float height = textPaint.getTextSize() * 1.6f;
        return (int) Math.max(height, textPaint.measureText(label(service)) + height * 0.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most parent spec override the wanted size.
        int width = resolveSize(getDesiredWidth(), widthMeasureSpec);
        int height = resolveSize((int) (textPaint.getTextSize() * 1.6f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        plate.set(0, 0, getWidth(), getHeight());
        float corner = radius > 0 ? Math.min(radius, getHeight() / 2.0f) : getHeight() / 2.0f;
        canvas.drawRoundRect(plate, corner, corner, platePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs' middle sits at the view's middle.
        float baseline = getHeight() / 2.0f - (metrics.ascent + metrics.descent) / 2.0f;
        canvas.drawText(label(service), getWidth() / 2.0f, baseline, textPaint);
    }

    /**
     * The badge of a line drawn to a bitmap of the given height, to show inline in text.
     */
    public static Bitmap createLineBitmap(Context context, Object viewModel, Service service, int height) {
        LineView view = new LineView(context);
        view.setService(service);
        // Divides the requested height by the 1.6 ratio, so the badge's own height matches it. A
        // height under 1 is raised to 1, keeping the bitmap size valid.
        view.textPaint.setTextSize(Math.max(1, height) / 1.6f);
        int width = Math.max(1, view.getDesiredWidth());
        int size = Math.max(1, height);
        // Exact specs force the computed size. layout must run before draw, since getWidth and
        // getHeight come from it.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, size);
        Bitmap bitmap = Bitmap.createBitmap(width, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
