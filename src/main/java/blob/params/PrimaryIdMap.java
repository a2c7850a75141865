package blob.params;

import blob.dungeon.state.DungeonStateView;
import blob.nodes.FaderNode;

/**
 * Input and output ids under the node it is made from; index, label and size are copied from it.
 * As the strip's fader node (the console's createFaderNode) the input id is the trim level and the
 * output id the polarity invert.
 */
public abstract class PrimaryIdMap extends FaderNode {
    public PrimaryIdMap(DungeonStateView view) {
        super(view);
    }
    public abstract int inputId();
    public abstract int outputId();

    @Override
    public final int levelId() {
        return inputId();
    }

    @Override
    public final int invertId() {
        return outputId();
    }
}
