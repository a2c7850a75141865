package blob.group;

import blob.module.ProcessorModule;

import java.util.ArrayList;

/**
 * The groups of one kind (mute groups, DCAs) as the group setup page shows them: which channels
 * can be assigned, one ColumnHolder per group, and the column of one group.
 */
public interface GroupData {
    /** Whether the channel can be assigned to these groups. */
    boolean hasTriggers(ProcessorModule module);

    /** One ColumnHolder per group, in tab order. */
    ArrayList getWorkSpecs();

    /** The assignment column of the group at the given position. */
    Resolver createCursor(int column);
}
