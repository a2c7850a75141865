/*
 * Holds a strip's mute-group and DCA membership as arrays of boolean slots. Each setter stores its
 * array and, when the array is non-empty, publishes it as a list child and wraps it in a
 * CompositeProperty filter. getGroups reports only the group kinds whose array is non-empty, and
 * getSlots returns the array for a kind. Both arrays start empty, so before any setter runs
 * getGroups returns an empty array and both filters stay null.
 */
package blob.dynamics2;

import blob.binding4.CompositeProperty;
import blob.pref.ValueHolder;
import blob.tree.TreeNode;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.binding7.Slot;

import java.util.Arrays;

public class MuteGroups extends DataModelNode {

    public static final class GroupInfo {

        public final int type, id;
        public final String label;

        public GroupInfo(int type, int id, String label) {
            this.type = type;
            this.label = label;
            this.id = id;
        }

    }

    /**
     * Searches getGroups, so findGroupById(8) finds DCA only while dcaSlots is non-empty.
     */
    public final GroupInfo findGroupById(int id) {
        for(GroupInfo info : getGroups()) {
            if(info.id == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * For example, 4 mute slots and no DCA slots give only the Mute Group entry, and both arrays
     * empty give an empty array.
     */
    public GroupInfo[] getGroups() {
        GroupInfo[] groups = {
                new GroupInfo(0, Integer.MIN_VALUE, "Mute Group")
        ,
                new GroupInfo(1, 8, "DCA")
        };
        if(this.muteSlots.length == 0 || this.dcaSlots.length == 0) {
            if(this.muteSlots.length != 0) {
                return new GroupInfo[] {groups[0]};
            }else if(this.dcaSlots.length != 0) {
                return new GroupInfo[] {groups[1]};
            } else {
                return new GroupInfo[0];
            }
        }
        return groups;
    }

    /**
     * Type 1 gives the DCA array, 0 the mute array, and any other type an empty array.
     */
    public Slot<Boolean>[] getSlots(int type) {
        if(type == 1) {
            return this.dcaSlots;
        }
        if(type == 0) {
            return this.muteSlots;
        }
        return new Slot[0];
    }

    public Slot<Boolean>[] muteSlots, dcaSlots;

    public final ValueHolder muteProperty = new ValueHolder<>(Boolean.FALSE);

    /** Group-wide link flag; a linked strip's own flag follows it. Off until set. */
    public final ValueHolder<Boolean> linkFlag = new ValueHolder<>(Boolean.FALSE);

    public CompositeProperty muteFilter, dcaFilter;

    public MuteGroups() {
        this.muteSlots = new Slot[0];
        this.dcaSlots = new Slot[0];
    }

    /**
     * An empty array replaces the field but builds no child and leaves dcaFilter as it was; a null
     * array fails on its length.
     */
    public final void setDcaSlots(Slot<Boolean>[] slots) {
        this.dcaSlots = slots;

        if(slots.length == 0) {
          return;
        }

        ListNode node = fromBindings(slots);

        TreeNode info = node.getInfo();
        info.key = "dca";
        info.name = "DCA";
        addContainerChild(node, false);

        dcaFilter = new CompositeProperty(Arrays.asList(slots));
    }


    /**
     * Same rules as setDcaSlots, publishing under the MUTE key's name and setting muteFilter.
     */
    public final void setMuteSlots(Slot<Boolean>[] slots) {
        this.muteSlots = slots;

        if(slots.length == 0) {
            return;
        }

        ListNode node = fromBindings(slots);

        TreeNode info = node.getInfo();
        info.key = ParamKeys.MUTE.name;
        info.name = "Mute";
        addContainerChild(node, false);

        muteFilter = new CompositeProperty(Arrays.asList(slots));
    }


}
