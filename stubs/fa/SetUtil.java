/* Stand-in for Kotlin's SetsKt under a made-up name: hands on to kotlin-stdlib. */
package fa;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SetUtil {
    private SetUtil() {
    }

    /** The set with the element added. */
    public static <T> Set<T> plus(Set<? extends T> set, T element) {
        return SetsKt.plus(set, element);
    }
}
