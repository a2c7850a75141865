/*
 * Holds a tree of selectable channel entries built on Option nodes: factories create named nodes,
 * addChild links them, and the tree can be pruned by scope, searched by key and sorted
 * recursively. resolvePath walks down from a node, matching the settings value at each node's path
 * against its children's key3, and records the chosen child indexes on a Stack. filterByChannels
 * and sortChildren both reorder or drop children in place, so indexes recorded before them refer
 * to the old order.
 */
package blob.channeltree;

import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.coloreditor.EntryComparator;
import blob.settings7.Option;
import blob.param3.Flagged;
import blob.presets4.SortKeyComparator;
import blob.util2.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Stack;

public final class ChannelNode extends Option<Object> {
    /**
     * Compared against a settings value in resolvePath and against the argument of findByKey; a
     * node with a null key3 and no children is dropped by filterByChannels.
     */
    public Object key3;
    @Flagged
    public int scope = 0;
    /**
     * Raw list whose elements are cast to ChannelNode everywhere they are read.
     */
    public final ArrayList children = new ArrayList<>();
    public boolean sortByName = false;
    public boolean sortDescending = false;
    public int slot;
    public Supplier.Mapper extra = null;

    public static ChannelNode createWithName(String str) {
        ChannelNode channelNode = new ChannelNode();
        channelNode.key = str;
        return channelNode;
    }

    public static ChannelNode createWithNameAndType(String str, String str2) {
        ChannelNode channelNode = new ChannelNode();
        channelNode.key = str;
        channelNode.path = str2;
        channelNode.order = 3;
        return channelNode;
    }

    public final void addChild(ChannelNode channelNode) {
        this.children.add(channelNode);
    }

    public final void filterByChannels(@Flagged int[] scopes) {
        ArrayList children = this.children;
        // A copy is iterated because the live list is cleared and then refilled with the surviving
        // children in their original order.
        ArrayList copy = new ArrayList(children);
        children.clear();
        int size = copy.size();
        for (int i = 0; i < size; i++) {
            ChannelNode channelNode = (ChannelNode) copy.get(i);
            // Children are filtered before the test below, so a branch survives only if something
            // under it survived or it has its own key3.
            channelNode.filterByChannels(scopes);
            if (!channelNode.children.isEmpty() || channelNode.key3 != null) {
                int length = scopes.length;
                int k = 0;
                while (true) {
                    if (k < length) {
                        int wanted = scopes[k];
                        // A wanted value of 0 or a node scope of 0 matches anything. Example:
                        // scopes {2, 3} keep nodes with scope 0, 2 or 3 and drop scope 1; an empty
                        // array keeps no child at all.
                        if (wanted == 0 || channelNode.scope == 0) {
                            children.add(channelNode);
                            break;
                        } else if (channelNode.scope == wanted) {
                            children.add(channelNode);
                            break;
                        } else {
                            k++;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public final boolean resolvePath(DevsonObject settings, Stack stack) {
        ArrayList arrayList = this.children;
        // Returns false with the stack untouched when this node has no path or the settings hold
        // no value there; only the first stored value is compared.
        if (this.path != null) {
            DevsonValue value = settings.getValues(this.path);
            if (value != null) {
                Object obj = value.values.get(0);
                // Numbers read as Long are narrowed to Integer so equals can match Integer keys;
                // Long 5 never equals Integer 5.
                if (obj instanceof Long) {
                    obj = Integer.valueOf(((Long) obj).intValue());
                }
                boolean isValid = false;
                int index = 0;
                while (true) {
                    if (index >= arrayList.size()) {
                        index = -1;
                        break;
                    } else if (obj != null && obj.equals(((ChannelNode) arrayList.get(index)).key3)) {
                        isValid = true;
                        break;
                    } else {
                        index++;
                    }
                }
                if (index >= 0) {
                    isValid = true;
                }
                // When a child's key3 matches, its index is pushed whether or not the recursive
                // call resolves further, so a matching leaf still ends the walk with true.
                if (isValid) {
                    if (((ChannelNode) arrayList.get(index)).resolvePath(settings, stack)) {
                        // Indexes are pushed after recursion, so deeper choices sit lower in the
                        // stack. Example: this node picks child 2, which picks its child 0, giving
                        // a stack of [0, 2].
                        stack.add(Integer.valueOf(index));
                        return true;
                    }
                } else {
                    // With no key match, children sharing this node's path are tried in order and
                    // the first that resolves wins.
                    int i = 0;
                    while (true) {
                        if (i >= arrayList.size()) {
                            break;
                        }
                        ChannelNode channelNode = (ChannelNode) arrayList.get(i);
                        if (this.path.equals(channelNode.path) && channelNode.resolvePath(settings, stack)) {
                            stack.add(Integer.valueOf(i));
                            return true;
                        }
                        i++;
                    }
                }
                if (!isValid) {
                    return false;
                }
                stack.add(Integer.valueOf(index));
                return true;
            }
            return false;
        }
        return false;
    }

    public final ChannelNode findByKey(Integer num) {
        ArrayList arrayList = this.children;
        int length = arrayList.size();
        for (int i = 0; i < length; i++) {
            ChannelNode channelNode = (ChannelNode) arrayList.get(i);
            // Objects.equals lets a null argument match a child whose key3 is null; only direct
            // children are searched and the first match is returned.
            if (Objects.equals(channelNode.key3, num)) {
                return channelNode;
            }
        }
        return null;
    }

    public final void sortChildren() {
        // sortDescending picks the comparator; with sortByName off this level keeps its order, but
        // the recursion below still runs for every child.
        if (this.sortByName) {
            ArrayList arrayList = this.children;
            if (this.sortDescending) {
                Collections.sort(arrayList, new SortKeyComparator(1));
            } else {
                Collections.sort(arrayList, new EntryComparator(1));
            }
        }
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((ChannelNode) this.children.get(i)).sortChildren();
        }
    }
}
