/*
 * Turns a named group of input bindings into tree children. For each binding, an item binds the
 * source slot under src. When the binding has a group slot, the item also binds it under grp,
 * labelled Signal groups with order 30. All items go into one list node keyed sink, and an empty
 * inputs array gives an empty list.
 */
package blob.dynamics2;

import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.routing13.Binding;
import blob.binding7.Slot;
import blob.tree.TreeNode;

public final class SinkSection extends DataModelNode {
    public final Binding[] sources;
    public final String groupName;

    public SinkSection(String name, Binding[] inputs) {
        sources = inputs;
        groupName = name;
        ListNode childList = new ListNode();
        for (int i = 0; i < inputs.length; i++) {
            DataModelNode item = new DataModelNode();
            {
                TreeNode n = item.bindValue(ParamKeys.GroupKeys.SRC.name, inputs[i].secondSlot());
                n.clearFlags();
            }
            Slot<Integer> group = inputs[i].firstSlot();
            if (group != null) {
                TreeNode n = item.bindValue(ParamKeys.GroupKeys.GROUP.name, group);
                n.name = "Signal groups";
                n.clearFlags();
                n.order = 30;
            }
            childList.addContainerChild(item, false);
        }
        TreeNode into = childList.createNode();
        into.key = "sink";
        addContainerChild(childList, false);
    }
}
