/*
 * Returns fixed input and output ids for PrimaryIdMap; the constructor only passes the
 * DungeonStateView on to the superclass.
 */
package blob.constants;

import blob.params.PrimaryIdMap;
import blob.dungeon.state.DungeonStateView;

public final class PrimaryEnums extends PrimaryIdMap {
    @Override
    public final int inputId() {
        return 32768;
    }

    @Override
    public final int outputId() {
        return 32769;
    }

    public PrimaryEnums(DungeonStateView dungeonStateView) {
        super(dungeonStateView);
    }
}
