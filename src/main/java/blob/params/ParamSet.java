package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A named parameter object. Its tables give the message codes (set, read, min, limit and one
 * per param), the ids of a channel's parameters and the offsets of a compressor's parameters
 * (eleven fixed, then extra ones by index); the node's label is the object name that messages
 * address.
 * A code that a subclass's table lacks is 0, the code every Ahnet table gives a parameter it lacks
 * (DefaultParamSet, GLD's compressor set, overrides none: its codes stand in no file).
 */
public abstract class ParamSet extends DungeonState {

    public int getSetCode() { return 0; }

    public int getReadCode() { return 0; }

    public int getMinCode() { return 0; }

    public int getParamCode(int param) { return 0; }

    public int getLimitCode() { return 0; }

    public int gainId() { return 0; }

    public int muteId() { return 0; }

    public int panId() { return 0; }

    public int soloId() { return 0; }

    public int nameId() { return 0; }

    public int colorId() { return 0; }

    public int linkId() { return 0; }

    public int levelId() { return 0; }

    public int phaseId() { return 0; }

    public int delayId() { return 0; }

    public int modeId() { return 0; }

    public int onOffset() { return 0; }

    public int typeOffset() { return 0; }

    public int attackOffset() { return 0; }

    public int releaseOffset() { return 0; }

    public int gainOffset() { return 0; }

    public int thresholdOffset() { return 0; }

    public int ratioOffset() { return 0; }

    public int kneeOffset() { return 0; }

    public int parallelOffset() { return 0; }

    public int firstPathOffset() { return 0; }

    public int secondPathOffset() { return 0; }

    public int extraOffset(int index) { return 0; }
}
