/* Stand-in for an event of an in-process event hub (made-up name). */
package bus;

public class EventData {
}
