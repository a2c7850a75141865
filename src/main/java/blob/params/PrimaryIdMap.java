package blob.params;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

/**
 * Input and output ids under the node it is made from; index, label and size are copied from it.
 */
public abstract class PrimaryIdMap extends DungeonState {

    public PrimaryIdMap(DungeonStateView view) {
        super(view);
    }

    public abstract int inputId();

    public abstract int outputId();
}
