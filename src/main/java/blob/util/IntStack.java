package blob.util;

import java.util.Arrays;

/**
 * A stack of ints over a growing array; values and size are open so callers pop by
 * reading values[--size].
 */
public final class IntStack {
    public int[] values;
    public int size;

    /** A stack with room for capacity values that starts holding size zeros. */
    public IntStack(int capacity, int size) {
        values = new int[Math.max(capacity, size)];
        this.size = size;
    }

    /** Puts value on top, growing the array when it is full. */
    public void push(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, Math.max(8, size * 2));
        }
        values[size++] = value;
    }
}
