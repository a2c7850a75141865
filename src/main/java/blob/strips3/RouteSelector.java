/*
 * Insert effect that passes a newly chosen source on to the slots routed through it.
 * onValueChanged finds the port-1 source whose slot refers to this selector and looks up the
 * chosen entry in the slot table. For each level source in this selector's slot groups, it either
 * sets the balance to the matched index when the spans are equal, or resends the source when its
 * output port points back here. getSlotTable lists a None entry before the provider's source
 * groups.
 */
package blob.strips3;

import blob.channel.ParamFactory;
import blob.console10.ChannelRoutingProvider;
import blob.dynamics2.InsertEffect;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.e4.Pair2;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.binding7.Callback;

import java.util.ArrayList;

public final class RouteSelector
    extends InsertEffect implements Callback {
    @Override
    public final void onValueChanged(Object value, Object sender) {
        ConsoleRouting fx;
        SignalSource.Span parent;
        SignalSource match;
        Pair2 pair;

        Integer newValue = (Integer) value;

        // Changes without a sender are ignored.
        if (sender == null) {
            return;
        }

        MixerBase<?> mixer = host;
        fx = mixer.createBridge();

        // find the source that points at this selector
        match = null;
        // Only the groups of port 1 are scanned, and the first source whose slot pair names this
        // selector is used; if none does, nothing happens.
        scan:
        for (SignalGroup<SignalSource> item : mixer.createBridge().groupsAt(1).groups) {
            ArrayList members = item.members;
            int size = members.size();

            for (int i = 0; i < size; i++) {
                SignalSource src = (SignalSource) members.get(i);
                pair = src.slotValue;

                if ((pair != null) && (pair.first == this)) {
                    match = src;
                    break scan;
                }
            }
        }

        if (match == null) {
            return;
        }

        // Unknown values end the update here.
        Match search = getSlotTable().findFirstAt(newValue);

        if (search == null) {
            return;
        }

        parent = search.source.groupRef;

        for (SignalGroup group2 : fx.collectSlots(this).groups) {
            GroupList<SignalSource> outputPorts = fx.groupsAt(group2.index);
            ArrayList members = group2.members;
            int size = members.size();

            for (int i = 0; i < size; i++) {
                LevelSource src = (LevelSource) members.get(i);

                // Special sources are never changed.
                if (src.special) {
                    continue;
                }

                if (parent != null) {
                    SignalSource.Span other = src.groupRef;

                    if (other != null) {
                        // Spans match only when both start and end are equal. Such sources take
                        // the matched source's index and skip the port check.
                        if (other.start == parent.start && other.end == parent.end) {
                            src.balance.set(match.index, sender);

                            continue;
                        }
                    }
                }

                // Otherwise the source's index pair is looked up among the port groups for this
                // slot group, and the source is resent only if that port's slot still names this
                // selector.
                IndexPair dst = ParamFactory.toRange(src);

                Match found = outputPorts.findAtInGroup(dst.second, dst.first);

                if (found != null) {
                    pair = found.source.slotValue;

                    if ((pair != null) && (pair.first == this)) {
                        fx.sendValue(src, sender);
                    }
                }
            }
        }
    }

    @Override
    public final GroupList<SignalSource> getSlotTable() {
        GroupList list;
        SignalGroup group;
        SignalSource src;

        list = new GroupList();

        // The table always begins with None, id 0 and copyFlag set, before the provider's groups.
        group = new SignalGroup("None", 0, null);
        src = new SignalSource(0, "None");
        src.copyFlag = true;
        group.members.add(src);
        list.addGroup(group);

        ((ChannelRoutingProvider) host.createBridge()).addSourceGroups(list);

        return list;
    }

    @Override
    public final void onUpdate(Object value) {
        // Resends the insert node through the bridge, passing this selector as sender.
        host.createBridge().sendValue(insertNode, this);
    }

    public RouteSelector(ProcessorModule module, final MixerBase host) {
        super(module, host);
    }
}
