/* Stand-in for Kotlin's IntProgression under a made-up name: first to last by step. */
package ta;

import kotlin.ranges.IntProgression;

public class NumberRange {
    private final IntProgression progression;

    public NumberRange(int first, int last, int step) {
        this.progression = IntProgression.Companion.fromClosedRange(first, last, step);
    }

    public boolean contains(int value) {
        int first = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        boolean inside = step > 0 ? value >= first && value <= last : value <= first && value >= last;
        return inside && (value - first) % step == 0;
    }

    @Override
    public String toString() {
        // Step 1 prints as first..last, where IntProgression appends "step 1".
        return progression.getStep() == 1 ? progression.getFirst() + ".." + progression.getLast() : progression.toString();
    }
}
