/*
 * Reads names by fixed string ids. The name comes from 4099, and indexed names from index plus
 * 4103, one higher than NameRequestBase, so index 0 reads 4103.
 */
package blob.ahnetrequests;

import blob.dungeon.state.DungeonStateView;

public final class NameRequest extends NameRequestBase {
    public NameRequest(DungeonStateView dungeonState) {
        super(dungeonState);
    }

    @Override
    public final String getName() {
        return this.getString(4099);
    }

    @Override
    public final String getIndexedName(int index) {
        return getString(index + 4103);
    }
}
