package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * Ids of a group object: a count id and per-index ids of its inputs, outputs, buses and
 * channels, or one fixed code where the table has only that.
 */
public abstract class Accessor extends DungeonState {

    public abstract int getFixedCode();

    public abstract int inputId(int i);

    public abstract int countId();

    public abstract int outputId(int i);

    public abstract int busId(int i);

    public abstract int channelId(int i);
}
