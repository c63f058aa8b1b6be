/*
 * IntProgression with value equality based on first and last. Every empty range equals every other
 * empty range and hashes to -1.
 */
package range;

public final class IntRange extends IntProgression {

    static {
        new IntRange(1, 0, 1);
    }

    @Override
    public final boolean equals(Object obj) {
        // Step is not compared, so 0..9 with step 3 (last already 9) equals 0..9 with step 1.
        if (!(obj instanceof IntRange)) {
            return false;
        }
        // Two empty ranges are equal whatever their bounds, for example 5..1 and 1..0.
        if (!isEmpty() || !((IntRange) obj).isEmpty()) {
            IntRange intRange = (IntRange) obj;
            if (this.first != intRange.first || this.last != intRange.last) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // A fixed value for every empty range keeps the hash consistent with equals.
            return -1;
        }
        // Example: 2..5 hashes to 2*31+5 = 67.
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        // Shows the bounds after last was aligned to the step; the step itself is omitted.
        return this.first + ".." + this.last;
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
