package blob.util;

/**
 * Single-bit edits of int flag sets.
 */
public final class Bits {
    private Bits() {
    }

    /** value with bit index set when on is true and cleared otherwise. */
    public static int setBit(int value, boolean on, int index) {
        return on ? value | (1 << index) : value & ~(1 << index);
    }
}
