/*
 * Reads strings from a DungeonState snapshot: a single name at key 0x1002, and indexed names where
 * index n is read at key 0x1007 + n.
 */
package blob.command;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

public class AhnetBaseCommand extends DungeonState {
    public AhnetBaseCommand(DungeonStateView snapshot) {
        super(snapshot);
    }

    public String getIndexedName(int index) {
        return getString(0x1007 + index);
    }

    public String getName() {
        return getString(0x1002);
    }
}
