/*
 * An integer progression whose constructor rejects a zero or Integer.MIN_VALUE step and moves the
 * end to the last value actually reachable from the start. All empty progressions count as equal,
 * and iteration is handed to IntProgressionIterator.
 */
package blob.range;

import blob.channel.ParamFactory;

import java.util.Iterator;

/**
 * A progression of values of type `Int`.
 */
public final class IntProgression implements Iterable<Integer> {
    /**
     * An empty progression.
     */
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);

    /**
     * The first element of the progression.
     */
    public final int first;

    /**
     * The last element of the progression.
     */
    public final int last;

    /**
     * The step of the progression.
     */
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            ParamFactory.throwIllegalArgument("Step must be non-zero.");
            throw null;
        }
        if (step == Integer.MIN_VALUE) {
            ParamFactory.throwIllegalArgument("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
            throw null;
        }
        this.first = start;
        // Move the end onto the last value actually reached from start by step
        if (step > 0) {
            if (start < endInclusive) {
                int endRem = endInclusive % step;
                // In Java, % keeps the sign of the dividend, so adding step moves a negative
                // remainder into 0..step-1.
                int endMod = endRem < 0 ? endRem + step : endRem;
                int startRem = start % step;
                int diff = (endMod - (startRem < 0 ? startRem + step : startRem)) % step;
                // Example: start 1, end 10, step 4 gives endMod 2 and startMod 1, so diff is 1 and
                // last becomes 9 (1, 5, 9).
                endInclusive -= diff < 0 ? diff + step : diff;
            }
        } else {
            if (step >= 0) {
                ParamFactory.throwIllegalArgument("Step is zero.");
                throw null;
            }
            if (start > endInclusive) {
                int negStep = -step;
                int startRem = start % negStep;
                int startMod = startRem < 0 ? startRem + negStep : startRem;
                int endRem = endInclusive % negStep;
                int diff = (startMod - (endRem < 0 ? endRem + negStep : endRem)) % negStep;
                // Example: start 10, end 1, step -4 gives startMod 2 and endRem 1, so diff is 1
                // and last becomes 2 (10, 6, 2).
                endInclusive += diff < 0 ? diff + negStep : diff;
            }
        }
        this.last = endInclusive;
        this.step = step;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntProgression) {
            // Two empty progressions are equal whatever their fields; otherwise first, last and
            // step must all match.
            if (!isEmpty() || !((IntProgression) other).isEmpty()) {
                IntProgression progression = (IntProgression) other;
                if (first != progression.first || last != progression.last || step != progression.step) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every empty progression hashes to -1, matching equals. Step is left out of the hash.
        if (isEmpty()) {
            return -1;
        }
        return first * 31 + last;
    }

    public final boolean isEmpty() {
        // A descending progression is empty when first is below last.
        return step > 0 ? first > last : first < last;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }

}
