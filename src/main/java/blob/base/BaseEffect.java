/*
 * Gives subclasses a table that the constructor builds and sizes, plus two 256-entry boolean
 * arrays and a bypass flag.
 */
package blob.base;

import blob.sort.l;
import blob.sort.p;

public abstract class BaseEffect implements Handler {

    public final l table;

    public final boolean[] keyOn, keyHeld;
    public boolean bypassed;

    public BaseEffect() {
        l set = new l();
        int capacity = p.i(0.8F, 51);
        set.d = (int) (capacity * 0.8F);
        // For a capacity of 64, d is 51, f is 63 and e is 58, the leading zeros of 63 in a 64-bit
        // long.
        set.e = Long.numberOfLeadingZeros(set.f = capacity - 1);
        set.b = new int[capacity];
        this.table = set;
        this.keyOn = new boolean[256];
        this.keyHeld = new boolean[256];
    }
}
