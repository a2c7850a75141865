package blob.group;

import blob.binding7.Slot;
import blob.module.ProcessorModule;

import java.util.ArrayList;

/**
 * One group seen as a column: the assignment slot that each channel holds for it, and the group's
 * own title, name and module.
 */
public interface Resolver {
    /** The channel's assignment slot for this group. */
    Slot resolve(ProcessorModule module);

    /** The assignment slots of the given channels, in list order. */
    Slot[] lookup(ArrayList modules);

    ColumnHolder toHolder();
}
