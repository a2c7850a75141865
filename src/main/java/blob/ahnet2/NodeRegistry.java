/*
 * Keeps one node per name in nodesByName and gives each new name the next id, starting at 101.
 * Repeat lookups of a name return the first node registered for it.
 */
package blob.ahnet2;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class NodeRegistry {
    public final HashMap nodesByName = new HashMap<>();
    public final HashMap nodesById = new HashMap<>();
    /**
     * Grows by one for each new name, so ids are distinct and follow creation order.
     */
    public int nextId = 101;

    public final DungeonStateView getNode(String name) {
        return getOrAddNode(name, -1, new DungeonState());
    }

    public final <X extends DungeonStateView> X getOrAddNode(String name, int index, X newNode) {
        DungeonStateView node = (DungeonStateView) this.nodesByName.get(name);
        if (node != null) {
            return (X) node;
        }
        // An id is used up only for a new name. For an existing name, both index and newNode are ignored.
        int id = this.nextId;
        this.nextId = id + 1;
        newNode.setAll(id, index, name);
        this.nodesByName.put(name, newNode);
        return newNode;
    }

    /**
     * Scans every registered node and compares getIndex with i. The first match in HashMap
     * iteration order is returned, and null means no node matched.
     */
    public final DungeonStateView findById(int i) {
        for (Map.Entry entry : (Set<Map.Entry>) this.nodesByName.entrySet()) {
            if (((DungeonStateView) entry.getValue()).getIndex() == i) {
                return (DungeonStateView) entry.getValue();
            }
        }
        return null;
    }
}
