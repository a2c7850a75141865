/*
 * Wraps a dungeon state view and adds no behaviour beyond what DungeonState provides.
 */
package blob.ahnet;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

public final class AhnetTransport extends DungeonState {

    public AhnetTransport(DungeonStateView dungeonState) {
        super(dungeonState);
    }

}
