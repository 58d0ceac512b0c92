/* Stand-in for Guava's internal future marker (made-up name). */
package concurrent;

public interface InternalFuture {
}
