/*
 * Numbered list of preamp entries, searched by id in ValueHolder.findValue.
 */
package blob.values;

import java.util.ArrayList;

public final class Group {
    public final int groupId;
    public final ArrayList items = new ArrayList<>();

    public Group(int groupId) {
        this.groupId = groupId;
    }
}
