package blob.group;

import blob.binding7.Slot;
import blob.module.ProcessorModule;
import blob.pref.DefaultingValue;

/**
 * What the group setup page shows of one group: a module when the group is a channel of its own
 * (null otherwise), its title, its editable name and an optional index slot.
 */
public interface ColumnHolder {
    ProcessorModule getModule();

    Slot<String> getTitle();

    DefaultingValue<String> getName();

    /** Null when the group has no index. */
    Slot<Integer> getIndexSlot();
}
