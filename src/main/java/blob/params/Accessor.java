package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * Ids of a group object: a count id and per-index ids of its inputs, outputs, buses and
 * channels, or one fixed code where the table has only that.
 * A code that a subclass's table lacks throws UnsupportedOperationException.
 */
public abstract class Accessor extends DungeonState {

    public int getFixedCode() { throw new UnsupportedOperationException(); }

    public int inputId(int i) { throw new UnsupportedOperationException(); }

    public int countId() { throw new UnsupportedOperationException(); }

    public int outputId(int i) { throw new UnsupportedOperationException(); }

    public int busId(int i) { throw new UnsupportedOperationException(); }

    public int channelId(int i) { throw new UnsupportedOperationException(); }
}
