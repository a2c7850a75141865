package blob.group;

import blob.binding7.Slot;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.pref.DefaultingValue;

/**
 * A mute group as a column: no module or index of its own; its label is both title and name.
 */
public final class ColumnRef implements ColumnHolder {
    public final MuteGroupBase group;

    public ColumnRef(MuteGroupBase group) {
        this.group = group;
    }

    @Override
    public ProcessorModule getModule() {
        return null;
    }

    @Override
    public Slot<String> getTitle() {
        return group.labelParam;
    }

    @Override
    public DefaultingValue<String> getName() {
        return group.labelParam;
    }

    @Override
    public Slot<Integer> getIndexSlot() {
        return null;
    }
}
