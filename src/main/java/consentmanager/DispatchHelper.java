/*
 * Packs several unrelated callbacks into one class that implements six interfaces, picking the
 * behavior of each shared method from the integer kind fixed at construction. The largest piece,
 * a, scores how well the shorter of two strings matches somewhere inside the longer one. It trims
 * shared ends, builds an edit-distance table, walks it back into edit steps, turns those into
 * aligned blocks, and scores one window of the longer string per block. The executor methods b and
 * c form a create-and-release pair whose kinds must agree, and the remaining accessors hand out
 * shared objects held elsewhere.
 */
package consentmanager;

import ads.interstitial.AdBackoff;
import app.ui.migration.MigrationManager;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import kotlin.jvm.internal.Intrinsics;
import app.trace.l1_2;
import app.trace.q1_2;
import z8.g4_2;
import z8.k5_2;

public final class DispatchHelper implements e8.b, q1_2, z8.m0_2, z8.n0_2, k5_2, m9.d_2 {
    /**
     * Selects the branch taken in d, f, e, b and c; it is public and mutable, so changing it after
     * construction changes which cast or executor those methods use.
     */
    public int kind;

    /**
     * Stores the kind exactly as given, with none of the remapping done by the two-argument
     * constructor.
     */
    public DispatchHelper(int i) {
        this.kind = i;
    }

    /**
     * For kind 15 the buffer skips i bytes and obj is not touched; every other kind needs obj to
     * be an OutputStream or the cast throws ClassCastException. Both paths return 0.
     */
    @Override
    public final int d(g4_2 buffer, int i, Object obj, int value) throws IOException {
        switch (this.kind) {
            case 15:
                buffer.skipBytes(i);
                return 0;
            default:
                buffer.V((OutputStream) obj, i);
                return 0;
        }
    }

    /**
     * Kind 13 expects a y8.t0_2 and any other kind an l1_2; passing the other type throws
     * ClassCastException.
     */
    @Override
    public final int f(Object obj) {
        switch (this.kind) {
            case 13:
                return ((y8.t0_2) obj).X();
            default:
                return ((l1_2) obj).o();
        }
    }

    /**
     * Returns false for every input and every kind.
     */
    @Override
    public final boolean test(Object fullPath) {
        return false;
    }

    /**
     * Kinds 1, 2, 4, 5, 7, 8, 9, 11, 12 and 21 to 29 keep their value, while 3, 6, 10 and any
     * other value become 0. As a result, kinds 13, 15 and 17 can only be reached through the
     * one-argument constructor.
     */
    public DispatchHelper(int i, int i2) {
        this.kind = i;
        switch (i) {
            case 1:
                this.kind = 1;
                return;
            case 2:
                this.kind = 2;
                return;
            case 3:
            case 6:
            case 10:
            default:
                this.kind = 0;
                return;
            case 4:
                this.kind = 4;
                return;
            case 5:
                this.kind = 5;
                return;
            case 7:
                this.kind = 7;
                return;
            case 8:
                this.kind = 8;
                return;
            case 9:
                this.kind = 9;
                return;
            case 11:
                this.kind = 11;
                return;
            case 12:
                this.kind = 12;
                return;
            case 21:
                this.kind = 21;
                return;
            case 22:
                this.kind = 22;
                return;
            case 23:
                this.kind = 23;
                return;
            case 24:
                this.kind = 24;
                return;
            case 25:
                this.kind = 25;
                return;
            case 26:
                this.kind = 26;
                return;
            case 27:
                this.kind = 27;
                return;
            case 28:
                this.kind = 28;
                return;
            case 29:
                this.kind = 29;
                return;
        }
    }

    /**
     * Defaults to kind 14, which falls into the default branch of every switch here.
     */
    public DispatchHelper() {
        this(14);
    }

    /**
     * Returns a score from 0 to 100 and ignores argument order, because the shorter string is
     * picked first; on equal lengths s2 is treated as the shorter one.
     */
    @Override
    public final int a(String s1, String s2) {
        String shortStr;
        String longStr;
        if (s1.length() < s2.length()) {
            shortStr = s1;
            longStr = s2;
        } else {
            shortStr = s2;
            longStr = s1;
        }
        // The untrimmed lengths are kept because the blocks and the closing sentinel are measured
        // against the full strings, while the table only spans the trimmed middle.
        int shortStrInitialLength = shortStr.length();
        int longStrInitialLength = longStr.length();
        int shortSuffixIndex = shortStr.length();
        int longSuffixIndex = longStr.length();
        char[] shorterArray = shortStr.toCharArray();
        char[] longerArray = longStr.toCharArray();
        int shortOffset = 0;
        int longOffset = 0;
        int prefixLength = 0;
        // Skip the common prefix
        while (shortSuffixIndex > 0 && longSuffixIndex > 0 && shorterArray[shortOffset] == longerArray[longOffset]) {
            shortSuffixIndex--;
            longSuffixIndex--;
            shortOffset++;
            longOffset++;
            prefixLength++;
        }
        // Skip the common suffix
        while (shortSuffixIndex > 0 && longSuffixIndex > 0 && shorterArray[shortOffset + shortSuffixIndex - 1] == longerArray[longOffset + longSuffixIndex - 1]) {
            // Only the suffix indices shrink and the offsets stay at the end of the prefix, so the
            // middle of the short string is shorterArray[shortOffset, shortOffset +
            // shortSuffixIndex).
            shortSuffixIndex--;
            longSuffixIndex--;
        }
        // The table is stored flat in row-major order: row i covers the first i chars of the short
        // middle, column j the first j chars of the long middle, and cell i*tableWidth+j holds
        // their edit distance. Row 0 and column 0 hold the costs of pure inserts or deletes.
        int tableHeight = shortSuffixIndex + 1;
        int tableWidth = longSuffixIndex + 1;
        int[] shortestEditOperations = new int[tableHeight * tableWidth];
        for (int i = 0; i < tableWidth; i++) {
            shortestEditOperations[i] = i;
        }
        for (int j = 1; j < tableHeight; j++) {
            shortestEditOperations[j * tableWidth] = j;
        }
        for (int i = 1; i < tableHeight; i++) {
            int prevIndex = (i - 1) * tableWidth;
            int columnStart = i * tableWidth;
            int columnEnd = columnStart + tableWidth - 1;
            char current = shorterArray[shortOffset + i - 1];
            int x = longOffset;
            // left starts as the row's column-0 value and after each cell holds that cell. Each
            // cell is therefore the minimum of the diagonal plus a mismatch cost of 1, left plus
            // 1, and the cell above (prevIndex+1) plus 1.
            int left = i;
            for (int index = columnStart + 1; index <= columnEnd; index++) {
                int toCheckLetters = shortestEditOperations[prevIndex] + (current != longerArray[x] ? 1 : 0);
                if (left + 1 <= toCheckLetters) {
                    toCheckLetters = left + 1;
                }
                left = shortestEditOperations[prevIndex + 1] + 1;
                if (toCheckLetters <= left) {
                    left = toCheckLetters;
                }
                shortestEditOperations[index] = left;
                prevIndex++;
                x++;
            }
        }
        // The bottom-right cell is the edit distance of the trimmed middles, so it sizes steps
        // exactly; steps are filled from the end because the walk runs backwards.
        int currentIndex = shortestEditOperations.length - 1;
        int numberSteps = shortestEditOperations[currentIndex];
        r0.a_2[] steps = new r0.a_2[numberSteps];
        int stepsIndex = numberSteps;
        int c = longSuffixIndex;
        // weight records the last move: -1 after an insert, 1 after a delete, 0 after a match or
        // replace. The first two branches use it to keep extending a run of the same move, which
        // keeps edits grouped together.
        int weight = 0;
        // Walk back through the table and collect the edit steps
        while (shortSuffixIndex > 0 || c > 0) {
            // Example: "abc" against "xabcy" shares no prefix or suffix and has distance 2. From
            // cell (3,5) the walk emits an INSERT with b=3, c=4, matches c, b and a diagonally,
            // then emits an INSERT with b=0, c=0, so steps ends up ordered by position.
            if (weight < 0 && c != 0 && shortestEditOperations[currentIndex] == shortestEditOperations[currentIndex - 1] + 1) {
                r0.a_2 step = new r0.a_2(1);
                stepsIndex--;
                steps[stepsIndex] = step;
                step.d = h8.a_2.INSERT;
                step.b = shortSuffixIndex + prefixLength;
                c--;
                step.c = c + prefixLength;
                currentIndex--;
            } else if (weight > 0 && shortSuffixIndex != 0 && shortestEditOperations[currentIndex] == shortestEditOperations[currentIndex - tableWidth] + 1) {
                r0.a_2 step = new r0.a_2(1);
                stepsIndex--;
                steps[stepsIndex] = step;
                step.d = h8.a_2.DELETE;
                shortSuffixIndex--;
                step.b = shortSuffixIndex + prefixLength;
                step.c = c + prefixLength;
                currentIndex -= tableWidth;
            } else if (shortSuffixIndex != 0 && c != 0 && shortestEditOperations[currentIndex] == shortestEditOperations[currentIndex - tableWidth - 1] && shorterArray[shortOffset + shortSuffixIndex - 1] == longerArray[longOffset + c - 1]) {
                shortSuffixIndex--;
                c--;
                currentIndex -= tableWidth + 1;
                weight = 0;
            } else if (shortSuffixIndex != 0 && c != 0 && shortestEditOperations[currentIndex] == shortestEditOperations[currentIndex - tableWidth - 1] + 1) {
                r0.a_2 step = new r0.a_2(1);
                stepsIndex--;
                steps[stepsIndex] = step;
                step.d = h8.a_2.REPLACE;
                shortSuffixIndex--;
                step.b = shortSuffixIndex + prefixLength;
                c--;
                step.c = c + prefixLength;
                currentIndex -= tableWidth + 1;
                weight = 0;
            } else if (weight == 0 && c != 0 && shortestEditOperations[currentIndex] == shortestEditOperations[currentIndex - 1] + 1) {
                r0.a_2 step = new r0.a_2(1);
                stepsIndex--;
                steps[stepsIndex] = step;
                step.d = h8.a_2.INSERT;
                step.b = shortSuffixIndex + prefixLength;
                c--;
                step.c = c + prefixLength;
                currentIndex--;
                weight = -1;
            } else if (weight == 0 && shortSuffixIndex != 0 && shortestEditOperations[currentIndex] == shortestEditOperations[currentIndex - tableWidth] + 1) {
                r0.a_2 step = new r0.a_2(1);
                stepsIndex--;
                steps[stepsIndex] = step;
                step.d = h8.a_2.DELETE;
                shortSuffixIndex--;
                step.b = shortSuffixIndex + prefixLength;
                step.c = c + prefixLength;
                currentIndex -= tableWidth;
                weight = 1;
            }
        }
        // Count the matching blocks between the steps
        int count = numberSteps;
        int longPos = 0;
        int shortPos = 0;
        int stepIndex = 0;
        // nRealChanges counts runs of steps that begin past the tracked positions, which is one
        // per stretch of unchanged text before a run.
        int nRealChanges = 0;
        while (count != 0) {
            r0.a_2 step;
            h8.a_2 type;
            while (true) {
                step = steps[stepIndex];
                type = (h8.a_2) step.d;
                if (type != h8.a_2.KEEP) {
                    break;
                }
                count--;
                if (count == 0) {
                    break;
                }
                stepIndex++;
            }
            if (count == 0) {
                break;
            }
            // A step ahead of both tracked positions means unchanged characters lie between them,
            // and those form one matching block.
            if (shortPos < step.b || longPos < step.c) {
                nRealChanges++;
                longPos = step.c;
                shortPos = step.b;
            }
            r0.a_2 next;
            // Each case consumes a run of consecutive steps of one type whose positions continue
            // exactly where the previous step ended. Case 0 advances only the short position, case
            // 2 only the long one, and case 3 both.
            switch (type.ordinal()) {
                case 0:
                    do {
                        shortPos++;
                        count--;
                        stepIndex++;
                        if (count == 0) {
                            break;
                        }
                        next = steps[stepIndex];
                    } while ((h8.a_2) next.d == type && shortPos == next.b && longPos == next.c);
                    break;
                case 2:
                    do {
                        longPos++;
                        count--;
                        stepIndex++;
                        if (count == 0) {
                            break;
                        }
                        next = steps[stepIndex];
                    } while ((h8.a_2) next.d == type && shortPos == next.b && longPos == next.c);
                    break;
                case 3:
                    do {
                        shortPos++;
                        longPos++;
                        count--;
                        stepIndex++;
                        if (count == 0) {
                            break;
                        }
                        next = steps[stepIndex];
                    } while ((h8.a_2) next.d == type && shortPos == next.b && longPos == next.c);
                    break;
                default:
                    break;
            }
        }
        // One block is made per gap, one more if text remains after the last step, plus one
        // sentinel. For identical strings "abc" and "abc" there are no steps and the positions
        // stay at 0 < 3, so blockCount is 0 + 1 + 1 = 2: (0,0,3) and (3,3,0).
        int blockCount = (shortPos < shortStrInitialLength || longPos < longStrInitialLength ? nRealChanges + 1 : nRealChanges) + 1;
        h8.b[] realDiffBlocks = new h8.b[blockCount];
        // Build the matching blocks
        count = numberSteps;
        longPos = 0;
        shortPos = 0;
        stepIndex = 0;
        int blockIndex = 0;
        while (count != 0) {
            r0.a_2 step;
            while (true) {
                step = steps[stepIndex];
                if ((h8.a_2) step.d != h8.a_2.KEEP) {
                    break;
                }
                count--;
                if (count == 0) {
                    break;
                }
                stepIndex++;
            }
            if (count == 0) {
                break;
            }
            // Each block records where a run of unchanged text starts in the short string (a) and
            // the long string (b), and its length in the short string (c).
            if (shortPos < step.b || longPos < step.c) {
                h8.b block = new h8.b();
                block.a = shortPos;
                block.b = longPos;
                block.c = step.b - shortPos;
                longPos = step.c;
                realDiffBlocks[blockIndex] = block;
                blockIndex++;
                shortPos = step.b;
            }
            h8.a_2 type = (h8.a_2) steps[stepIndex].d;
            r0.a_2 next;
            switch (type.ordinal()) {
                case 0:
                    do {
                        shortPos++;
                        count--;
                        stepIndex++;
                        if (count == 0) {
                            break;
                        }
                        next = steps[stepIndex];
                    } while ((h8.a_2) next.d == type && shortPos == next.b && longPos == next.c);
                    break;
                case 2:
                    do {
                        longPos++;
                        count--;
                        stepIndex++;
                        if (count == 0) {
                            break;
                        }
                        next = steps[stepIndex];
                    } while ((h8.a_2) next.d == type && shortPos == next.b && longPos == next.c);
                    break;
                case 3:
                    do {
                        shortPos++;
                        longPos++;
                        count--;
                        stepIndex++;
                        if (count == 0) {
                            break;
                        }
                        next = steps[stepIndex];
                    } while ((h8.a_2) next.d == type && shortPos == next.b && longPos == next.c);
                    break;
                default:
                    break;
            }
        }
        // Text left after the last step becomes one more block running to the end of the short
        // string.
        if (shortPos < shortStrInitialLength || longPos < longStrInitialLength) {
            h8.b block = new h8.b();
            block.a = shortPos;
            block.b = longPos;
            block.c = shortStrInitialLength - shortPos;
            realDiffBlocks[blockIndex] = block;
            blockIndex++;
        }
        // The sentinel sits at both full lengths with size 0, so even two empty strings yield one
        // block and scores is never empty when Collections.max runs.
        h8.b last = new h8.b();
        last.a = shortStrInitialLength;
        last.b = longStrInitialLength;
        last.c = 0;
        realDiffBlocks[blockIndex] = last;
        // Score the shorter string against the aligned part of the longer one for each block
        ArrayList<Double> scores = new ArrayList<>();
        for (int k = 0; k < blockCount; k++) {
            h8.b block = realDiffBlocks[k];
            // Each block becomes a window of the longer string as long as the short string,
            // shifted so the block starts line up and clamped to the bounds. For the sentinel
            // (3,5,0) of "abc" against "xabcy", start is 2 and end is 5, giving "bcy".
            int start = block.b - block.a;
            if (start <= 0) {
                start = 0;
            }
            int end = shortStr.length() + start;
            if (end > longStr.length()) {
                end = longStr.length();
            }
            double score = com.bumptech.glide.c_2.s(shortStr, longStr.substring(start, end));
            // A score above 0.995 returns 100 at once and skips the remaining blocks; otherwise
            // the best score is scaled to 0–100 and rounded.
            if (score > 0.995) {
                return 100;
            }
            scores.add(score);
        }
        return (int) Math.round(Collections.max(scores) * 100.0);
    }

    /**
     * Looks the SessionGenerator up in the registry returned by
     * FirebaseInfoProvider.getInstance(). A null result makes checkNotNullExpressionValue throw
     * with the given message instead of returning null.
     */
    public static SessionGenerator getSessionGenerator() {
        Object component = app.comms.FirebaseInfoProvider.getInstance().get(SessionGenerator.class);
        Intrinsics.checkNotNullExpressionValue(component, "Firebase.app[SessionGenerator::class.java]");
        return (SessionGenerator) component;
    }

    /**
     * Each call reads MigrationManager.deferred, so the result is whatever that holder supplies;
     * the cast throws ClassCastException if it holds another type.
     */
    public static MigrationManager getDefaultInstance() {
        return (MigrationManager) MigrationManager.deferred.getValue();
    }

    /**
     * For kind 17 this builds a single-thread scheduled executor whose threads come from a factory
     * made from the pattern "grpc-timer-%d". Other kinds get a cached pool, which creates threads
     * on demand and reuses idle ones. Release the result through c with the same kind.
     */
    @Override
    public final Object b() {
        switch (this.kind) {
            case 17: {
                ScheduledExecutorService service = Executors.newScheduledThreadPool(1, z8.q1_2.e("grpc-timer-%d"));
                // setRemoveOnCancelPolicy(true) makes cancelled tasks leave the queue at once
                // instead of at their delay. It is invoked by reflection so a missing method is
                // tolerated; runtime failures are rethrown unchanged and checked ones are wrapped.
                try {
                    service.getClass().getMethod("setRemoveOnCancelPolicy", boolean.class)
                            .invoke(service, Boolean.TRUE);
                } catch (NoSuchMethodException e) {
                    // Not available on this platform; keep the default policy
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The wrapper hides the underlying executor so callers cannot cast it back and
                // change its settings.
                return Executors.unconfigurableScheduledExecutorService(service);
            }
            default:
                return Executors.newCachedThreadPool(z8.q1_2.e("grpc-okhttp-%d"));
        }
    }

    /**
     * shutdown stops new submissions but lets queued and running tasks finish. Kind 17 requires a
     * ScheduledExecutorService, otherwise the cast throws.
     */
    @Override
    public final void c(Object theObject) {
        switch (this.kind) {
            case 17:
                ((ScheduledExecutorService) theObject).shutdown();
                return;
            default:
                ((ExecutorService) theObject).shutdown();
                return;
        }
    }

    /**
     * As in f, kind 13 reads a y8.t0_2 and any other kind an l1_2.
     */
    @Override
    public final boolean e(Object obj) {
        switch (this.kind) {
            case 13:
                return ((y8.t0_2) obj).Y();
            default:
                return ((l1_2) obj).n();
        }
    }

    /**
     * Creates the shared AdBackoff lazily: a first check, then a lock on this DispatchHelper and a
     * second check. The second check stops two threads that both saw null from each creating one,
     * and later calls return the stored instance without locking.
     */
    public final AdBackoff getInstance() {
        AdBackoff adBackoff = AdBackoff.instance;
        if (adBackoff == null) {
            synchronized (this) {
                adBackoff = AdBackoff.instance;
                if (adBackoff == null) {
                    adBackoff = new AdBackoff();
                    AdBackoff.instance = adBackoff;
                }
            }
        }
        return adBackoff;
    }
}
