/*
 * Walks a progression by adding step on each call to next until the value equals finalElement. It
 * ends only because IntProgression has aligned last to the step. An empty progression starts with
 * hasRemaining false.
 */
package range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
    public final int finalElement;
    public boolean hasRemaining;
    public final int step;
    public int nextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean hasElements = first <= last;
        // A step from IntProgression is never zero, so this branch means descending and needs
        // first >= last.
        if (step <= 0) {
            hasElements = first >= last;
        }
        this.hasRemaining = hasElements;
        // When empty, nextValue is set to last so that a call to next lands in the finalElement
        // branch and throws.
        this.nextValue = !hasElements ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public final Object next() {
        int next = this.nextValue;
        // Testing equality rather than ordering avoids overflow: for 1..MAX_VALUE with step 1,
        // iteration stops at MAX_VALUE without adding past it.
        if (next == this.finalElement) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
        } else {
            this.nextValue = this.step + next;
        }
        // Returned boxed because the raw Iterator type yields Object.
        return Integer.valueOf(next);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
