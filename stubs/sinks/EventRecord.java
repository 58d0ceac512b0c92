/* Stand-in for an event of the Firebase event bus (made-up name). */
package sinks;

public class EventRecord {
}
