/*
 * Overrides both lookups and shifts each down by one key: the name comes from 0x1001 and index n
 * from 0x1006 + n.
 */
package blob.command;

import blob.dungeon.state.DungeonStateView;

public final class AhnetFinalCommand extends AhnetBaseCommand {
    public AhnetFinalCommand(DungeonStateView snapshot) {
        super(snapshot);
    }

    @Override
    public final String getIndexedName(int index) {
        return getString(0x1006 + index);
    }

    @Override
    public final String getName() {
        return getString(0x1001);
    }
}
