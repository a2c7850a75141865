package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A named parameter object. Its tables give the message codes (set, read, min, limit and one
 * per param), the ids of a channel's parameters and the offsets of a compressor's parameters
 * (eleven fixed, then extra ones by index); the node's label is the object name that messages
 * address.
 */
public abstract class ParamSet extends DungeonState {

    public abstract int getSetCode();

    public abstract int getReadCode();

    public abstract int getMinCode();

    public abstract int getParamCode(int param);

    public abstract int getLimitCode();

    public abstract int gainId();

    public abstract int muteId();

    public abstract int panId();

    public abstract int soloId();

    public abstract int nameId();

    public abstract int colorId();

    public abstract int linkId();

    public abstract int levelId();

    public abstract int phaseId();

    public abstract int delayId();

    public abstract int modeId();

    public abstract int onOffset();

    public abstract int typeOffset();

    public abstract int attackOffset();

    public abstract int releaseOffset();

    public abstract int gainOffset();

    public abstract int thresholdOffset();

    public abstract int ratioOffset();

    public abstract int kneeOffset();

    public abstract int parallelOffset();

    public abstract int firstPathOffset();

    public abstract int secondPathOffset();

    public abstract int extraOffset(int index);
}
