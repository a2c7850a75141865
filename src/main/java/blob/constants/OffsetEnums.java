/*
 * Maps indexes to ids by adding a fixed base for each kind, so inputId(3) returns 32791 and
 * busId(0) returns 32800. countId is a constant, and no index is checked.
 */
package blob.constants;

import blob.params.Accessor;

public final class OffsetEnums extends Accessor {
    @Override
    public final int inputId(int i) {
        return i + 32788;
    }

    @Override
    public final int countId() {
        return 32780;
    }

    @Override
    public final int outputId(int i) {
        return i + 32796;
    }

    @Override
    public final int busId(int i) {
        return i + 32800;
    }

    @Override
    public final int channelId(int i) {
        return i + 32792;
    }
}
