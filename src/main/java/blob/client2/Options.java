/*
 * Options class with no fields and a shared INSTANCE. hashCode hashes a fixed array, so every
 * instance gets the same value. equals accepts the same object at once, rejects non-Options, and
 * otherwise returns the result of areEqual checks on null pairs.
 */
package blob.client2;

import blob.runtime.Intrinsics;

import java.util.Arrays;

public final class Options {

    public static final Options INSTANCE = new Options();

    @Override
    public final boolean equals(Object other) {
        if (other == this)
            return true;
        else if (!(other instanceof Options))
            return false;
        else {
            return Intrinsics.areEqual(null, null) && Intrinsics.areEqual(null, null)
                    && Intrinsics.areEqual(null, null) && Intrinsics.areEqual(null, null)
                    && Intrinsics.areEqual(null, null);
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null,
                null, null, null});
    }
}
