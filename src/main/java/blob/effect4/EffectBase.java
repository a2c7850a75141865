/*
 * State class with three overridable type ids, standard, alternate and extended, returned as the
 * consecutive constants 0x1001 to 0x1003.
 */
package blob.effect4;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

public class EffectBase extends DungeonState {

    public EffectBase(DungeonStateView parent) {
        super(parent);
    }

    public int getExtendedTypeId() {
        return 0x1003;
    }

    public int getAlternateTypeId() {
        return 0x1002;
    }

    public int getStandardTypeId() {
        return 0x1001;
    }

    public EffectBase() {
    }
}
