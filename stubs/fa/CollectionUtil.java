/* Stand-in for Kotlin's CollectionsKt under a made-up name: hands on to kotlin-stdlib. */
package fa;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    public static <T> T singleOrNull(Iterable<? extends T> items) {
        return CollectionsKt.singleOrNull(items);
    }

    public static <T> T first(List<? extends T> items) {
        return CollectionsKt.first(items);
    }
}
