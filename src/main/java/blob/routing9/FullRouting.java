/*
 * Extends PlayRouting with a fixed catalogue of sources and user-routing slot types.
 * buildAllSources numbers every source consecutively from 1 across the Local, AES50-A, AES50-B,
 * CardIn and AuxIn groups. The channel rows, channel list and input and output slot factories use
 * ExtendedRouting, UserAuxRouting and UserInRouting in place of the base types. The constructor
 * that takes a session only delegates to PlayRouting, which creates all preference slots.
 */
package blob.routing9;

import blob.dispatch2.Sink;
import blob.routes.AuxRouting;
import blob.routes.ExtendedRouting;
import blob.routes.LocalRouting;
import blob.routes.UserAuxRouting;
import blob.routes.UserInRouting;
import blob.outputs.OutputChoices;
import blob.propertytree.ExportedProperty;
import blob.routing.ModuleFactory;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.x322.UserRoutingMixerSession;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import java.util.List;
import java.util.Objects;

public final class FullRouting extends PlayRouting
{

    @ExportedProperty(order = 1)
    public Slot<Integer>[] aes50ABlocks;
    @ExportedProperty(order = 1)
    public Slot<Integer>[] aes50BBlocks;

    public FullRouting()
    {
        // Always fails with a NullPointerException before the parent constructor runs
        super(Objects.requireNonNull((UserRoutingMixerSession) null), null);
    }

    public FullRouting(UserRoutingMixerSession core, Sink entry)
    {
        super(core, entry);
    }
    
    public static GroupList buildAllSources()
    {
        // Group ids run 0-5, and the source indices are: None 0, Local 1-32, AES50-A 33-80,
        // AES50-B 81-128, CardIn 129-160 and AuxIn 161-168.
        final GroupList root = new GroupList<>();
        
        SignalGroup group;
        SignalSource signal;
        int amount, a, idx = 1;
        
        group = new SignalGroup<>("None", 0, null);
        signal = new SignalSource(0, "None");
        group.signals.add(signal);
        root.addGroup(group);
        
        group = new SignalGroup<>("Local", 1, "Lcl");
        
        for (a = 0, amount = 32; a < amount; a++)
        {
            signal = new SignalSource(idx++, String.valueOf(a + 1));
            group.signals.add(signal);
        }
        
        // Each wrapList call receives root and the group just filled, then returns the next group
        // to fill. Only the last one, CardIn, is added with addGroup directly.
        group = ModuleFactory.wrapList(root, group, "AES50-A", 2, "A");
        
        for (a = 0, amount = 48; a < amount; a++)
        {
            signal = new SignalSource(idx++, String.valueOf(a + 1));
            group.signals.add(signal);
        }
        
        group = ModuleFactory.wrapList(root, group, "AES50-B", 3, "B");
        
        for (a = 0, amount = 48; a < amount; a++)
        {
            signal = new SignalSource(idx++, String.valueOf(a + 1));
            group.signals.add(signal);
        }
        
        group = ModuleFactory.wrapList(root, group, "CardIn", 4, "C");
        
        for (a = 0, amount = 32; a < amount; a++)
        {
            signal = new SignalSource(idx++, String.valueOf(a + 1));
            group.signals.add(signal);
        }
        
        root.addGroup(group);
        
        // With a channelBase of 0, positions 6 and 7 of this source become TB in and TB ext, and
        // the rest get the AuxIn prefix.
        final AuxInSource auxInSource = new AuxInSource(0, 8);
        a = 0;
        amount = 8;
        
        group = new SignalGroup<>("AuxIn", 5, null);
        
        for (; a < amount; a++)
        {
            signal = new SignalSource(idx++, auxInSource.labelAt(a));
            group.signals.add(signal);
        }
        
        root.addGroup(group);
        
        return root;
    }

    @Override
    public final OutputChoices createChannel(String name, int rowIdx, Slot<Integer> control)
    {
        // Rows use ExtendedRouting built with 8, in place of BaseRouting's MainRouting.
        return new ExtendedRouting(name, rowIdx, control, 8);
    }

    @Override
    public final List<SignalSource> getChannelList(boolean withNone)
    {
        // Applies the same halving as AuxRouting's list, but to ExtendedRouting items; eight items
        // leave four.
        final List<SignalSource> sources = new ExtendedRouting("", 0, null, 4).items;
        final int amount = sources.size() / 2;
        
        // Removes every second entry, starting at index 0 or 1
        for (int a = withNone ? 0 : 1, b = a + amount; a < b; a++)
        {
            sources.remove(a);
        }
        
        return sources;
    }

    @Override
    public final AuxRouting createOutputSlot(int idx, ValueHolder portSVs)
    {
        // Returns the user variant of the output slot that buildRoutingLists creates.
        return new UserAuxRouting(this, idx, portSVs);
    }

    @Override
    public final LocalRouting createInputSlot(int idx, ValueHolder portSVs)
    {
        // Returns the user variant of the input slot that buildRoutingLists creates for each IN
        // block.
        return new UserInRouting(this, idx, portSVs);
    }
}
