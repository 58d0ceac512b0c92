/*
 * The three time choices for a journey: leave at, arrive by, or now.
 */
package app.journey;

public enum TimeMode {
    LEAVE,
    ARRIVE,
    NOW
}
