/* Stand-in for a Balloon listener (made-up name). */
package app.balloon;

public interface BalloonListener {
}
