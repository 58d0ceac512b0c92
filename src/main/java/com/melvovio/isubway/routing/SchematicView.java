package com.melvovio.isubway.routing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

import com.melvovio.isubway.view.LineView;
import model.Service;

/**
 * One row's piece of the vertical route line in the journey list, in the line's colour (walks
 * dotted). The part depends on the row: 1 the journey's start, 2 a start after a change, 3 a
 * stretch of line, 4 a stop passed on the way, 5 an end before a change, 6 the journey's end.
 */
public class SchematicView extends View {
    /** Codes of the walking services, drawn dotted. */
    public static final HashSet<String> walkingServices = new HashSet<>();

    // Variables
    public Service service;
    public int part = 3;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SchematicView(Context context) {
        this(context, null);
    }

    public SchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * Registers a walking service, so its legs are drawn dotted.
     */
    public static void setWalkingLineInfo(Service service) {
        walkingServices.add(service.code);
    }

    public final void setService(Service service, int part) {
        this.service = service;
        this.part = part;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (service == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        boolean walking = service.isWalking() || walkingServices.contains(service.code);
        linePaint.setColor(walking ? Color.GRAY : LineView.lineColour(service));
        linePaint.setStrokeWidth((walking ? 3 : 6) * density);
        linePaint.setPathEffect(walking ? new DashPathEffect(new float[]{4 * density, 6 * density}, 0) : null);
        float x = getWidth() / 2.0f;
        float middle = getHeight() / 2.0f;
        float top = part == 1 || part == 2 ? middle : 0;
        float bottom = part == 5 || part == 6 ? middle : getHeight();
        canvas.drawLine(x, top, x, bottom, linePaint);
        if (part == 3) {
            return;
        }
        float stop = (part == 4 ? 3 : part == 2 || part == 5 ? 6 : 8) * density;
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(3 * density);
        canvas.drawCircle(x, middle, stop, fillPaint);
        canvas.drawCircle(x, middle, stop, linePaint);
    }
}
