/*
 * Extends DungeonState with three getters that return the fixed codes 4099, 4098 and 4105; a
 * subclass can override any of them.
 */
package blob.codes2;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

public class ControlCodes extends DungeonState {
    public int getFirstCode() {
        return 4099;
    }

    public int getSecondCode() {
        return 4098;
    }

    public int getThirdCode() {
        return 4105;
    }

    public ControlCodes(DungeonStateView dungeonStateView) {
        super(dungeonStateView);
    }
}
