/*
 * Arithmetic progression of ints from first toward last by a nonzero step. The constructor moves
 * last to the final value that first can reach in whole steps. iterator() passes first, last and
 * step to IntProgressionIterator, which stops only by landing exactly on last.
 */
package range;

import java.util.Iterator;

public abstract class IntProgression implements Iterable {

    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Rejected because negating MIN_VALUE in the descending branch would overflow back to
        // itself.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        if (step > 0) {
            if (start < endInclusive) {
                // Java % keeps the dividend's sign, so both remainders are shifted into 0..step-1.
                // Example: start 2, end 10, step 3 gives endMod 1, startMod 2, diff -1, so end
                // drops by 2 to 8 (2, 5, 8).
                int endMod = endInclusive % step;
                if (endMod < 0) {
                    endMod += step;
                }
                // If start >= end, no adjustment is made: equal bounds give one element, and a
                // larger start gives an empty progression.
                int startMod = start % step;
                if (startMod < 0) {
                    startMod += step;
                }
                int diff = (endMod - startMod) % step;
                endInclusive -= diff < 0 ? diff + step : diff;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > endInclusive) {
                int negStep = -step;
                // Example: start 10, end 0, step -3 gives startMod 1, endMod 0, diff 1, so end
                // rises to 1 (10, 7, 4, 1).
                int startMod = start % negStep;
                if (startMod < 0) {
                    startMod += negStep;
                }
                int endMod = endInclusive % negStep;
                if (endMod < 0) {
                    endMod += negStep;
                }
                int diff = (startMod - endMod) % negStep;
                endInclusive += diff < 0 ? diff + negStep : diff;
            }
        }
        this.last = endInclusive;
        this.step = step;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
