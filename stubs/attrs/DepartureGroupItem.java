/* Stand-in for Material's R.styleable.MaterialCalendarItem (made-up name), in the index order its readers use. */
package attrs;

public final class DepartureGroupItem {
    public static final int[] calendarItem = {
            android.R.attr.insetLeft,
            android.R.attr.insetRight,
            android.R.attr.insetTop,
            android.R.attr.insetBottom,
            com.google.android.material.R.attr.itemFillColor,
            com.google.android.material.R.attr.itemShapeAppearance,
            com.google.android.material.R.attr.itemShapeAppearanceOverlay,
            com.google.android.material.R.attr.itemStrokeColor,
            com.google.android.material.R.attr.itemStrokeWidth,
            com.google.android.material.R.attr.itemTextColor};
}
