/* Stand-in for Balloon's BalloonAlign (obfuscated name). */
package app.balloon;

public enum n_2 {
    START,
    END,
    TOP,
    BOTTOM
}
