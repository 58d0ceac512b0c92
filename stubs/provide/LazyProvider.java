/* Stand-in for Firebase components' lazy provider (made-up name). */
package provide;

public interface LazyProvider {
    Object get();
}
