/* Stand-in for a buffer allocator of a networking library (made-up name). */
package allocation;

public class DefaultAllocator {
}
