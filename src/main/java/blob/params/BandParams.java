package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * Codes of a strip's cut filter node (AhnetNodeBuilder.createEqNode for the low cut, createDynNode
 * for the high cut): its enable flag, its frequency and, when the filter has a selectable slope,
 * its type. keyOf makes a whole key of a code (as describe does). A type code of 0 means the
 * filter has no type parameter.
 */
public abstract class BandParams extends DungeonState {

    public final String keyOf(int code) {
        return describe(code);
    }

    public abstract int enabledId();

    public abstract int gainId();

    /**
     * The code of the filter type, or 0 when the table has none.
     */
    public abstract int bandCount();
}
