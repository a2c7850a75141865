package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A named parameter object. Its tables give the message codes (set, read, min, limit and one
 * per param), the ids of a channel's parameters and the offsets of a compressor's parameters
 * (eleven fixed, then extra ones by index); the node's label is the object name that messages
 * address.
 * A code that a subclass's table lacks throws UnsupportedOperationException.
 */
public abstract class ParamSet extends DungeonState {

    public int getSetCode() { throw new UnsupportedOperationException(); }

    public int getReadCode() { throw new UnsupportedOperationException(); }

    public int getMinCode() { throw new UnsupportedOperationException(); }

    public int getParamCode(int param) { throw new UnsupportedOperationException(); }

    public int getLimitCode() { throw new UnsupportedOperationException(); }

    public int gainId() { throw new UnsupportedOperationException(); }

    public int muteId() { throw new UnsupportedOperationException(); }

    public int panId() { throw new UnsupportedOperationException(); }

    public int soloId() { throw new UnsupportedOperationException(); }

    public int nameId() { throw new UnsupportedOperationException(); }

    public int colorId() { throw new UnsupportedOperationException(); }

    public int linkId() { throw new UnsupportedOperationException(); }

    public int levelId() { throw new UnsupportedOperationException(); }

    public int phaseId() { throw new UnsupportedOperationException(); }

    public int delayId() { throw new UnsupportedOperationException(); }

    public int modeId() { throw new UnsupportedOperationException(); }

    public int onOffset() { throw new UnsupportedOperationException(); }

    public int typeOffset() { throw new UnsupportedOperationException(); }

    public int attackOffset() { throw new UnsupportedOperationException(); }

    public int releaseOffset() { throw new UnsupportedOperationException(); }

    public int gainOffset() { throw new UnsupportedOperationException(); }

    public int thresholdOffset() { throw new UnsupportedOperationException(); }

    public int ratioOffset() { throw new UnsupportedOperationException(); }

    public int kneeOffset() { throw new UnsupportedOperationException(); }

    public int parallelOffset() { throw new UnsupportedOperationException(); }

    public int firstPathOffset() { throw new UnsupportedOperationException(); }

    public int secondPathOffset() { throw new UnsupportedOperationException(); }

    public int extraOffset(int index) { throw new UnsupportedOperationException(); }
}
