/*
 * Joins pairs of slots into PropertyChain groups and keeps them in a map keyed by the first slot
 * passed to link. The shared LinkSettings must be assigned before link or unlink runs. It decides
 * which slot leads a new group, the order of its enabled flags and the arguments given to start.
 * unlink removes one member, and once one or no members remain it stops the group and drops it
 * from the map.
 */
package blob.mixer18;

import blob.binding4.IntEqualityBinding;
import blob.propertychain.PropertyChain;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class ParamLinker {
    public final HashMap bindings = new HashMap();
    public LinkSettings settings;

    public final PropertyChain createGroup(Slot main, ArrayList children) {
        // Mode 1 with a Float value in the leading slot selects the float-specific chain; any
        // other case builds the general one.
        if (settings.mode == 1 && (main.get() instanceof Float)) {
            ArrayList floatSlots = new ArrayList();
            Iterator it = children.iterator();
            while (it.hasNext()) {
                floatSlots.add((Slot) it.next());
            }
            return new PropertyChain.FloatChain(main, floatSlots);
        }
        return new PropertyChain(main, children);
    }

    public final PropertyChain link(Slot slot, Slot slot2) {
        if (slot == null || slot2 == null || slot == slot2) {
            return null;
        }
        if ((slot instanceof IntEqualityBinding) && (slot2 instanceof IntEqualityBinding)) {
            slot = ((IntEqualityBinding) slot).source;
            slot2 = ((IntEqualityBinding) slot2).source;
        }
        // An existing group only gains a member, and the method then returns null; only a freshly
        // built group is returned.
        PropertyChain existingGroup = (PropertyChain) bindings.get(slot);
        if (existingGroup != null) {
            if (!settings.locked) {
                existingGroup.addSource(slot);
            } else {
                existingGroup.addSource(slot2);
            }
        } else {
            ArrayList children = new ArrayList();
            children.add(slot2);
            PropertyChain newGroup;
            if (settings.locked) {
                newGroup = createGroup(slot, children);
                newGroup.setEnabledFlags(settings.solo, settings.muted);
            } else {
                // Unlocked, the roles flip: slot2 leads and slot becomes the only child, and the
                // enabled flags are passed in the opposite order.
                newGroup = createGroup((Slot) children.get(0), new ArrayList(Collections.singleton(slot)));
                newGroup.setEnabledFlags(settings.muted, settings.solo);
            }
            newGroup.locked = settings.bypass;
            newGroup.ignoreNull = settings.invert;
            newGroup.start(settings.mode != 1, settings.swapped);
            // Stored under slot in both branches, so unlink must receive the same slot first to
            // find the group.
            bindings.put(slot, newGroup);
            return newGroup;
        }
        return null;
    }

    public final void unlink(Slot<?> slot, Slot<?> slot2) {
        PropertyChain chain;
        if (!bindings.isEmpty() && (chain = (PropertyChain) bindings.get(slot)) != null) {
            if (settings.locked) {
                chain.removeSource(slot2);
            } else {
                chain.removeSource(slot);
            }
            if (chain.chain.size() <= 1) {
                chain.stop();
                bindings.remove(slot);
            }
        }
    }
}
