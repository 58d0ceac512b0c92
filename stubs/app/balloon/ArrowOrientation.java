/* Stand-in for Balloon's ArrowOrientation under the app's package (ordinals as Balloon's: BOTTOM, TOP, START, END). */
package app.balloon;

public enum ArrowOrientation {
    BOTTOM,
    TOP,
    START,
    END
}
