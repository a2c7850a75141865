package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A named parameter object. Its tables give the message codes (set, read, min, limit and one
 * per param) and the ids of the object's parameters; the node's label is the object name that
 * messages address.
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
}
