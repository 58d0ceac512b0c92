/* Stand-in for Kotlin's generateSequence under a made-up name: hands on to kotlin-stdlib. */
package ad;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class SequenceBuilder {
    private SequenceBuilder() {
    }

    /** The seed, then each next value until the function gives null. */
    public static <T> Sequence<T> generate(Function1<? super T, ? extends T> next, T seed) {
        return SequencesKt.generateSequence(seed, next);
    }
}
