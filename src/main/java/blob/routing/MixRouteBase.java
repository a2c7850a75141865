/*
 * Adds mixer-specific routing on top of RoutingBase: it builds the option tables a channel may
 * choose from, reacts when a level source is re-routed, and spreads a change across linked
 * bindings. rebind and updateBindings both build a LinkPlanner keyed by layout group kinds and run
 * it over the bindings. onRouteChanged calls rebind when the new route lands on an insert;
 * otherwise it writes level and balance straight onto the level source. bindingTableFor relies on
 * the subclass's filterGroupFor to choose usable bus groups.
 */
package blob.routing;

import blob.binding.EffectModule;
import blob.dynamics2.InsertEffect;
import blob.effects.quad.EffectBase;
import blob.fxchain.ConfigurableChannel;
import blob.fxchain.ExtendedModule;
import blob.linking.LinkPlanner;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding6.BindingTable;
import blob.routing13.Binding;
import blob.routing13.IntBinding;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.Match;
import blob.routing13.ValueSourceFactory;
import blob.e4.Pair2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MixRouteBase extends RoutingBase {
    public MixRouteBase(MixerBase mixerBase, TableLayout tableLayout) {
        super(mixerBase, tableLayout);
    }

    /**
     * Only the first source of each group is checked, so a group qualifies or fails as a whole.
     * Empty groups are dropped.
     */
    public static GroupList filterInsertGroups(GroupList groupList) {
        GroupList groupList2 = new GroupList();
        Iterator it = groupList.groups.iterator();
        while (it.hasNext()) {
            SignalGroup signalGroup = (SignalGroup) it.next();
            if (!signalGroup.items.isEmpty() && ((SignalSource) signalGroup.items.get(0)).slotValue != null) {
                groupList2.addGroup(signalGroup);
            }
        }
        return groupList2;
    }

    @Override
    public final ProcessorModule findSlotModule(EffectModule effectModule, LevelSource levelSource) {
        MixerBase<? extends EffectBase> mixerBase = this.mixer;
        EffectBase effectBase = mixerBase.model;
        int selected = effectModule.selected;
        ProcessorModule[] channels = mixerBase.channels;
        // selected 1 indexes from the UFX return bus offset, and any other value from the FX
        // return offset, with the module's size added. For example, size 2 and offset 8 give
        // channels[10], and an index past the array end throws.
        if (selected == 1) {
            int offset = effectBase.ufxReturn.offset;
            return channels[effectModule.getSize() + offset];
        }
        int offset = effectBase.fxReturnBus.offset;
        return channels[effectModule.getSize() + offset];
    }

    public abstract SignalGroup<SignalSource> filterGroupFor(SignalGroup<SignalSource> signalGroup, ProcessorModule processorModule);

    @Override
    public final void rebind(InsertEffect insertEffect, Binding[] bindingArr, Binding binding, Binding binding2) {
        // The layout comes from the bridge the mixer creates, not from this.layout.
        TableLayout tableLayout = ((RoutingBase) this.mixer.createBridge()).layout;
        LinkPlanner linkPlanner = new LinkPlanner();
        linkPlanner.addAction(tableLayout.getPadding(), new LinkPlanner.LinkAction());
        // When the insert's channel is active, the header-size, stride and first-index kinds link
        // as stereo pairs. A negative first index leaves that kind without an action.
        if (insertEffect.channel.channelState.active) {
            linkPlanner.addAction(tableLayout.getHeaderSize(), new LinkPlanner.StereoLinkAction());
            linkPlanner.addAction(tableLayout.getStride(), new LinkPlanner.StereoLinkAction());
            int firstIndex = tableLayout.getFirstIndex();
            if (firstIndex >= 0) {
                linkPlanner.addAction(firstIndex, new LinkPlanner.StereoLinkAction());
            }
        } else {
            linkPlanner.addAction(tableLayout.getHeaderSize(), new LinkPlanner.LinkAction());
            linkPlanner.addAction(tableLayout.getStride(), new LinkPlanner.LinkAction());
            int firstIndex2 = tableLayout.getFirstIndex();
            if (firstIndex2 >= 0) {
                linkPlanner.addAction(firstIndex2, new LinkPlanner.LinkAction());
            }
        }
        // Kinds without an action fall back to ChannelLinkAction, which resets header-size and
        // stride nodes to the default pair.
        linkPlanner.addFallbackAction(new ChannelLinkAction(tableLayout));
        linkPlanner.apply(bindingArr, binding, binding2, this);
    }

    @Override
    public final GroupList<SignalSource> channelGroupsOf(ProcessorModule processorModule) {
        GroupList groupList2 = new GroupList<>();
        // Only pinned kind-0 groups carry over. The FX, UFX and Dyn8 level groups, built with
        // group 17 and level 0, follow them, and an active module gets the stereo-paired form.
        for (SignalGroup signalGroup2 : groupsAt(0).groups) {
            if (signalGroup2.pinned) {
                groupList2.addGroup(signalGroup2);
            }
        }
        addFxSources(groupList2, 17, 0);
        if (processorModule.channelState.active) {
            return groupList2.withStereoPairs();
        }
        return groupList2;
    }

    @Override
    public final void onRouteChanged(EffectModule effectModule, int i, int level, int balance) {
        SignalGroup<LevelSource> findSourceGroup = levelGroupAt(effectModule.size, effectModule.selected);
        ArrayList arrayList = findSourceGroup.items;
        int kind = findSourceGroup.kind;
        int size = arrayList.size();
        LevelSource levelSource = null;
        int index = 0;
        LevelSource levelSource2 = null;
        // The scan stops at the source on channel i. The last channel-0 source seen up to that
        // point is kept for the shared-insert check below. If no source is on channel i, nothing
        // changes.
        while (index < size) {
            LevelSource levelSource3 = (LevelSource) arrayList.get(index);
            int channel = levelSource3.groupRef.end;
            if (channel == 0) {
                levelSource = levelSource3;
            }
            if (channel == i) {
                levelSource2 = levelSource3;
                break;
            }
            index++;
        }
        LevelSource levelSource4 = levelSource2;
        if (levelSource4 != null) {
            GroupList groupList = groupsAt(kind);
            // The first lookup finds the entry the source uses now, by its current balance and
            // level. The second finds the requested entry, and an unknown request changes nothing.
            Match searchSourceEntry = groupList.findAtInGroup(levelSource4.balance.get().intValue(), levelSource4.level.get().intValue());
            Match findSocketById = groupList.findAtInGroup(balance, level);
            if (findSocketById != null) {
                // Entry whose insert is released after re-routing; kept when the new route does not share its insert.
                Match previousEntry = null;
                if (searchSourceEntry != null) {
                    SignalSource signalSource = searchSourceEntry.source;
                    Match pairedEntry;
                    Pair2 pairedSlot;
                    // The old entry is spared only on channel 1, when the channel-0 source routes
                    // to an entry with the same insert. For example, if left and right both sit on
                    // insert A, moving right keeps A for left.
                    if (i != 1 || levelSource == null || signalSource.slotValue == null
                            || (pairedEntry = groupList.findAtInGroup(levelSource.balance.get().intValue(), levelSource.level.get().intValue())) == null
                            || (pairedSlot = pairedEntry.source.slotValue) == null || pairedSlot.first != signalSource.slotValue.first) {
                        previousEntry = searchSourceEntry;
                    }
                } else {
                    previousEntry = searchSourceEntry;
                }
                Pair2 slotValue = findSocketById.source.slotValue;
                if (slotValue != null) {
                    InsertEffect insertEffect = (InsertEffect) slotValue.first;
                    // One endpoint is made per child slot, plus one for the insert node. The
                    // insert needs at least one child slot, since the first endpoint is written
                    // below.
                    Binding[] childSlots = insertEffect.getChildSlots();
                    int length = childSlots.length;
                    IntBinding[] endpointArr = new IntBinding[length];
                    for (int i7 = 0; i7 < childSlots.length; i7++) {
                        endpointArr[i7] = ValueSourceFactory.createSource(childSlots[i7]);
                    }
                    IntBinding insertEndpoint = ValueSourceFactory.createSource(insertEffect.insertNode);
                    // Only the first child endpoint is pointed at this group kind and level-source
                    // index. rebind then spreads it to the others.
                    endpointArr[0].second.set(kind, this);
                    endpointArr[0].first.set(levelSource4.index, this);
                    rebind(insertEffect, endpointArr, insertEndpoint, endpointArr[0]);
                    // Endpoints are locked after rebind and committed with setValue only after the
                    // previous insert's onUpdate has run.
                    for (int i7 = 0; i7 < length; i7++) {
                        endpointArr[i7].lock(true);
                    }
                    insertEndpoint.lock(true);
                    if (previousEntry != null) {
                        Pair2 previousSlot = previousEntry.source.slotValue;
                        if (previousSlot != null) {
                            ((InsertEffect) previousSlot.first).onUpdate(this);
                        }
                    }
                    for (int i7 = 0; i7 < length; i7++) {
                        endpointArr[i7].setValue(this);
                    }
                    insertEndpoint.setValue(this);
                    return;
                }
                // When the new entry has no insert, the old insert is released first, then level
                // and balance are set directly.
                if (previousEntry != null) {
                    Pair2 previousSlot = previousEntry.source.slotValue;
                    if (previousSlot != null) {
                        ((InsertEffect) previousSlot.first).onUpdate(this);
                    }
                }
                levelSource4.level.set(level, this);
                levelSource4.balance.set(balance, this);
                return;
            }
        }
    }

    @Override
    public final BindingTable bindingTableFor(EffectModule effectModule) {
        // Groups come from the kind of the module's level group. The None option holds only the
        // group that defaultPair names.
        GroupList groupList = groupsAt(levelGroupAt(effectModule.size, effectModule.selected).kind);
        GroupList groupList2 = new GroupList();
        groupList2.addGroup(groupList.findGroupById(defaultPair().first));
        // Configurable channels choose only between None (0) and Insert (1).
        if (effectModule instanceof ConfigurableChannel) {
            blob.binding6.Binding noneOption = new blob.binding6.Binding("None", groupList2, 0);
            GroupList insertGroups = filterInsertGroups(groupList);
            blob.binding6.Binding[] bindingArr = {noneOption, new blob.binding6.Binding("Insert", insertGroups, 1)};
            return new BindingTable(bindingArr);
        }
        List channelsOf;
        // Extended modules draw candidates from the aux bus; other modules draw mix-bus channels
        // followed by FX-send channels, so the module's size indexes across both in that order.
        if (effectModule instanceof ExtendedModule) {
            MixerBase<? extends EffectBase> mixerBase = this.mixer;
            channelsOf = mixerBase.getChannelsOf(mixerBase.model.auxBus);
        } else {
            MixerBase<? extends EffectBase> mixerBase = this.mixer;
            List<ProcessorModule> mixChannels = mixerBase.getChannelsOf(mixerBase.model.mixBus);
            ArrayList allChannels = new ArrayList<>(mixChannels);
            channelsOf = allChannels;
            MixerBase<? extends EffectBase> mixerBase2 = this.mixer;
            allChannels.addAll(mixerBase2.getChannelsOf(mixerBase2.model.fxSendBus));
        }
        ProcessorModule processorModule;
        // A size past the end leaves the module null, and filterGroupFor receives it that way.
        if (effectModule.getSize() < channelsOf.size()) {
            processorModule = (ProcessorModule) channelsOf.get(effectModule.getSize());
        } else {
            processorModule = null;
        }
        blob.binding6.Binding noneOption2 = new blob.binding6.Binding("None", groupList2, 0);
        GroupList groupList3 = new GroupList();
        Iterator it = groupList.groups.iterator();
        while (it.hasNext()) {
            SignalGroup signalGroup = (SignalGroup) it.next();
            // Empty groups are skipped, and groups for which filterGroupFor returns null are left
            // out of Mix->Return.
            if (!signalGroup.items.isEmpty()) {
                SignalGroup<SignalSource> filterGroupFor = filterGroupFor(signalGroup, processorModule);
                if (filterGroupFor != null) {
                    groupList3.addGroup(filterGroupFor);
                }
            }
        }
        blob.binding6.Binding mixOption = new blob.binding6.Binding("Mix->Return", groupList3, 2);
        GroupList insertGroups2 = filterInsertGroups(groupList);
        blob.binding6.Binding[] bindingArr2 = {noneOption2, mixOption, new blob.binding6.Binding("Insert", insertGroups2, 1)};
        return new BindingTable(bindingArr2);
    }

    @Override
    public final void updateBindings(Binding[] bindingArr, Binding binding, BindingTable bindingTable) {
        TableLayout tableLayout = ((RoutingBase) this.mixer.createBridge()).layout;
        LinkPlanner linkPlanner = new LinkPlanner();
        // Padding-kind nodes go through FixedLinkAction and all other kinds through
        // BindingNodeAction. Both consult the same table, and apply gets no second binding.
        linkPlanner.addAction(tableLayout.getPadding(), new FixedLinkAction(bindingTable));
        linkPlanner.addFallbackAction(new BindingNodeAction(bindingTable));
        linkPlanner.apply(bindingArr, null, binding, this);
    }

    /**
     * Reads a routing block: one codec cell per channel of the binder's bus, in channel order,
     * into the channel's routing (the block reader of RoutingPanel and PatchBayModel).
     */
    public void readBlock(BlockBinder binder, byte[] data, RouteCodec codec) {
        blob.pincode.ByteStream stream = new blob.pincode.ByteStream(data);
        // One stream is shared across the loop, so cells are consumed one per in-range channel, in
        // channel order.
        for (ProcessorModule module : (List<ProcessorModule>) MixerBase.channelsInRange(binder.bus, binder.mixer.channels)) {
            Pair2<Integer, Integer> cell = codec.read(stream);
            binder.setPosition(cell.first, cell.second, module);
        }
    }
}
