/*
 * DungeonState holding two fixed address constants; getStripOffset only shifts its index by 4098,
 * so index 0 maps to 4098.
 */
package blob.mixaddr;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

public class BaseAddresses extends DungeonState {
    public int getFixedOffset() {
        return 4196;
    }

    public int getStripOffset(int index) {
        return index + 4098;
    }

    public BaseAddresses(DungeonStateView external) {
        super(external);
    }
}
