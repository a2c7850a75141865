/*
 * Level codes for a strip: parameters with id 101 or 102 report 8 plus the computed offset as
 * their level, and every other id uses the base computation.
 */
package blob.dlive2;

import blob.codes.LevelCodes;
import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import blob.dungeon.state.DungeonStateView;

public final class DLiveNode extends LevelCodes {
    @Override
    public final int computeLevel() {
        if (this.param.id == 101 || this.param.id == 102) {
            return 8 + this.computeOffset();
        } else {
            return super.computeLevel();
        }
    }

    public DLiveNode(EffectBase base, DungeonStateView node, Bus bus, int index) {
        super(base, node, bus, index);
    }
}
