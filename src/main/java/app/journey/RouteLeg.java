package app.journey;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * One leg as the horizontal route preview draws it: where it starts and how long it lasts (in
 * minutes), whether it is a walk, its colour, icon and label, and the paints it is drawn with.
 */
public final class RouteLeg {
    public int startTime;
    public int duration;
    public boolean walking;
    public int color;
    public Bitmap icon;
    public String label;
    public Paint textPaint;
    public Paint paint;
}
