/* Stand-in for a kotlinx-coroutines continuation (made-up name). */
package dd;

public interface Job extends kotlin.coroutines.Continuation<Object> {
}
