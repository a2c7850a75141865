/*
 * Builds the shared routing model for a mixer session. The constructor creates preference slots
 * for four IN blocks, twelve AES50 blocks and four CARD blocks, registers each with the sink and
 * binds each list under a hidden, locked tree node. nameState wraps the IN slots so a subclass can
 * swap them. The other methods turn the mixer's buses, effect racks and channels into GroupList,
 * SignalGroup and SignalSource trees. buildRoutingLists fills sourceList and outputList, while
 * buildBusSources and buildReturnSources build new lists on every call for groupsOf,
 * bindingTableFor, refreshSources and onRouteChanged.
 */
package blob.routing9;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.dispatch2.Sink;
import blob.dynamics2.InsertEffect;
import blob.equalizer.SourcedEqBand;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.binding6.Binding;
import blob.binding6.BindingTable;
import blob.outputs.OutputChoices;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.routes.AuxRouting;
import blob.routes.LocalRouting;
import blob.routes.MainRouting;
import blob.routes.RouteInfo;
import blob.routing.ModuleFactory;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.x322.BaseMixerSession;
import blob.tree.TreeNode;
import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.handlers.SourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses choose the concrete input and output slot types through createInputSlot and
 * createOutputSlot, which buildRoutingLists calls.
 */
public abstract class BaseRouting extends AbstractRoutingSettings
{
    /**
     * Filled by buildRoutingLists and returned by groupsAt for every index, so it stays empty
     * until that method has run.
     */
    public final GroupList<SignalSource> sourceList = new GroupList<>();
    /**
     * Receives the FX group with id 1 in buildRoutingLists; levelGroupAt looks that group up here.
     */
    public final GroupList<LevelSource> outputList = new GroupList<>();

    public BaseRouting(BaseMixerSession mixerSession, Sink entry)
    {
        super(mixerSession);
        // Four IN slots with preference ids 0-3. nameState wraps this same array at the end of the
        // constructor.
        channelGroupD = createSlots(mixerSession.prefs, "IN");
        
        final ListNode inBlockNode = new ListNode();
        TreeNode treeNode = inBlockNode.getModel();
        
        treeNode.key = "inBlocks";
        treeNode.setVisible(false);
        treeNode.setLocked();
        
        // Each slot is bound into the node and also put into the sink, so the sink receives every
        // IN block.
        for (final Slot<Integer> portSV : channelGroupD)
        {
            inBlockNode.bindValue("", portSV);
            entry.put(portSV);
        }
        
        addContainerChild(inBlockNode, false);
        
        // Six AES50A blocks followed by six AES50B blocks of eight channels each. Both sides reuse
        // preference ids 20-25 and differ only by path.
        channelGroupB = new ValueHolder[12];
        
        channelGroupB[0] = mixerSession.prefs.resourcePref(20, "/config/routing/AES50A/1-8");
        channelGroupB[1] = mixerSession.prefs.resourcePref(21, "/config/routing/AES50A/9-16");
        channelGroupB[2] = mixerSession.prefs.resourcePref(22, "/config/routing/AES50A/17-24");
        channelGroupB[3] = mixerSession.prefs.resourcePref(23, "/config/routing/AES50A/25-32");
        channelGroupB[4] = mixerSession.prefs.resourcePref(24, "/config/routing/AES50A/33-40");
        channelGroupB[5] = mixerSession.prefs.resourcePref(25, "/config/routing/AES50A/41-48");
        
        channelGroupB[6] = mixerSession.prefs.resourcePref(20, "/config/routing/AES50B/1-8");
        channelGroupB[7] = mixerSession.prefs.resourcePref(21, "/config/routing/AES50B/9-16");
        channelGroupB[8] = mixerSession.prefs.resourcePref(22, "/config/routing/AES50B/17-24");
        channelGroupB[9] = mixerSession.prefs.resourcePref(23, "/config/routing/AES50B/25-32");
        channelGroupB[10] = mixerSession.prefs.resourcePref(24, "/config/routing/AES50B/33-40");
        channelGroupB[11] = mixerSession.prefs.resourcePref(25, "/config/routing/AES50B/41-48");
        
        final ListNode aesBlockNode = new ListNode();
        treeNode = aesBlockNode.getModel();
        
        treeNode.key = "aesBlocks";
        treeNode.setVisible(false);
        treeNode.setLocked();
        
        for (final Slot<Integer> portSV : channelGroupB)
        {
            aesBlockNode.bindValue("", portSV);
            entry.put(portSV);
        }
        
        addContainerChild(aesBlockNode, false);
        
        // Four CARD blocks of eight channels with ids 0-3, using the same bind-and-put pattern as
        // the other blocks.
        channelGroupC = new ValueHolder[4];
        
        channelGroupC[0] = mixerSession.prefs.resourcePref(0, "/config/routing/CARD/1-8");
        channelGroupC[1] = mixerSession.prefs.resourcePref(1, "/config/routing/CARD/9-16");
        channelGroupC[2] = mixerSession.prefs.resourcePref(2, "/config/routing/CARD/17-24");
        channelGroupC[3] = mixerSession.prefs.resourcePref(3, "/config/routing/CARD/25-32");
        
        final ListNode cardBlockNode = new ListNode();
        treeNode = cardBlockNode.getModel();
        
        treeNode.key = "cardBlocks";
        treeNode.setVisible(false);
        treeNode.setLocked();
        
        for (final Slot<Integer> portSV : channelGroupC)
        {
            cardBlockNode.bindValue("", portSV);
            entry.put(portSV);
        }
        
        addContainerChild(cardBlockNode, false);
        // Created last, after channelGroupD is set. SwitchListener replaces its contents when the
        // routing switch changes.
        nameState = new ValueHolder<>(channelGroupD);
    }

    /**
     * Returns four slots with ids 0-3 that cover channels 1-32 in blocks of eight. For name IN the
     * paths run from /config/routing/IN/1-8 to /config/routing/IN/25-32.
     */
    public static Slot[] createSlots(PrefFactory prefFactory, String name)
    {
        return new Slot[] {prefFactory.resourcePref(0, "/config/routing/" + name + "/1-8"), prefFactory.resourcePref(1, "/config/routing/" + name + "/9-16"), prefFactory.resourcePref(2, "/config/routing/" + name + "/17-24"), prefFactory.resourcePref(3, "/config/routing/" + name + "/25-32")};
    }

    @Override
    public final RoutingView.Option[] options()
    {
        // Only one page option is offered: id 0, labelled Input.
        return new RoutingView.Option[] {new RoutingView.Option(0, "Input")};
    }

    @Override
    public final ProcessorModule findSlotModule(EffectModule track, LevelSource source)
    {
        // A source with no span uses 0. Otherwise span.end is added after twice track.size and the
        // FX return offset.
        SignalSource.Span span = source.groupRef;
        int idx = span != null ? span.end : 0;
        MixerBase<?> mixer = super.mixer;

        // With track.size 3, fxReturnBus.offset 10 and idx 1, this reads channels[17].
        return mixer.channels[track.size * 2 + mixer.model.fxReturnBus.offset + idx];
    }

    @Override
    public OutputChoices createChannel(String name, int rowIdx, Slot<Integer> portSV)
    {
        // Rows here are built with 8, while the channel lists in AuxRouting and FullRouting use 4.
        return new MainRouting(name, rowIdx, portSV, 8);
    }

    @Override
    public List<SignalSource> getChannelList(boolean withNone)
    {
        // Returns null in this class; AuxRouting and FullRouting override it with real lists.
        return null;
    }

    public final GroupList<SignalSource> buildBusSources()
    {
        // Builds four groups with ids 1-4, from the main, aux, FX-send and FX-return buses in that
        // order. One new counter mapper and insert handler are created per call and shared by all
        // four addSourcesFull calls, so every call returns a separate list.
        MixerBase<?> mixer = super.mixer;
        SourceBuilder.CounterMapper channelMapper = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder handlerHolder = new SourceBuilder.HandlerHolder(channelMapper);
        SourceFactory insertHandler = new SourceFactory(0);
        GroupList inputList = new GroupList<>();
        Bus auxBus = super.mixer.model.mainBus;
        SignalGroup<SignalSource> auxGroup = SourceBuilder.createGroup(1, auxBus);
        SourceBuilder.addSourcesFull(auxGroup, mixer, auxBus, false, true, handlerHolder, insertHandler);
        inputList.addGroup(auxGroup);
        auxBus = super.mixer.model.auxBus;
        SignalGroup<SignalSource> busGroup = SourceBuilder.createGroup(2, auxBus);
        SourceBuilder.addSourcesFull(busGroup, mixer, auxBus, false, true, handlerHolder, insertHandler);
        inputList.addGroup(busGroup);
        auxBus = super.mixer.model.fxSendBus;
        SignalGroup<SignalSource> sendsGroup = SourceBuilder.createGroup(3, auxBus);
        SourceBuilder.addSourcesFull(sendsGroup, mixer, auxBus, false, true, handlerHolder, insertHandler);
        inputList.addGroup(sendsGroup);
        auxBus = super.mixer.model.fxReturnBus;
        SignalGroup<SignalSource> returnGroup = SourceBuilder.createGroup(4, auxBus);
        SourceBuilder.addSourcesFull(returnGroup, mixer, auxBus, false, true, handlerHolder, insertHandler);
        inputList.addGroup(returnGroup);
        return inputList;
    }

    /**
     * Uses group ids 5 and 6 so they do not clash with ids 1-4 when groupsOf merges both
     * lists.
     */
    public final GroupList<SignalSource> buildReturnSources()
    {
        // Builds only two groups, from the aux and FX-send buses. Its SourceFactory is created
        // with 22 instead of the 0 used by buildBusSources.
        MixerBase<?> mixer = super.mixer;
        SourceBuilder.CounterMapper channelMapper = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder handlerHolder = new SourceBuilder.HandlerHolder(channelMapper);
        SourceFactory returnHandler = new SourceFactory(22);
        GroupList inputList = new GroupList<>();
        Bus auxBus = super.mixer.model.auxBus;
        SignalGroup<SignalSource> auxGroup = SourceBuilder.createGroup(5, auxBus);
        SourceBuilder.addSourcesFull(auxGroup, mixer, auxBus, false, true, handlerHolder, returnHandler);
        inputList.addGroup(auxGroup);
        auxBus = super.mixer.model.fxSendBus;
        SignalGroup<SignalSource> sendsGroup = SourceBuilder.createGroup(6, auxBus);
        SourceBuilder.addSourcesFull(sendsGroup, mixer, auxBus, false, true, handlerHolder, returnHandler);
        inputList.addGroup(sendsGroup);
        return inputList;
    }

    /**
     * Output slot for the block at idx; FullRouting overrides it to return a UserAuxRouting.
     */
    public AuxRouting createOutputSlot(int idx, ValueHolder portSVs)
    {
        return new AuxRouting(this, idx, portSVs);
    }

    @Override
    public final GroupList<SignalSource> channelGroupsOf(ProcessorModule channel)
    {
        // Produces a None group (id 0, index 0), an FX group (id 1) and an Aux group (id 2).
        // fxIndex grows by two per rack in both modes, so aux entries start after twice the rack
        // count plus one: with 3 racks the aux indices start at 7.
        GroupList auxList = new GroupList<>();
        SignalGroup<SignalSource> metaGroup = new SignalGroup<>("None", 0, null);
        SignalSource none = new SignalSource(0, "None");
        none.copyFlag = true;
        metaGroup.signals.add(none);
        auxList.addGroup(metaGroup);
        
        SignalGroup<SignalSource> inputGroup = new SignalGroup<>("FX", 1, null);
        ArrayList racks = super.mixer.effects.effects;
        int fxIndex = 1;
        
        for (int rackLoop = 1; rackLoop <= racks.size(); rackLoop++)
        {
            String rackLabel = DataFactory.concatWithNumber(rackLoop, "Rack ");
            Effect rack = (Effect) racks.get(rackLoop - 1);
            // The channel's active flag chooses, for every rack, between one stereo entry and an
            // L/R pair.
            boolean stereo = channel.channelState.active;
            ArrayList signalList = inputGroup.signals;

            if (stereo)
            {
                final SignalSource stereoSource = new SignalSource(fxIndex, rackLabel);
                stereoSource.groupRef = new SignalSource.Span(rack, Integer.MIN_VALUE);
                signalList.add(stereoSource);
                // Stereo still skips two indices, so rack numbering matches the L/R layout: rack 2
                // gets index 3 in both modes.
                fxIndex += 2;
            }
            else
            {
                final int rightIndex = fxIndex + 1;
                final SignalSource leftSource = new SignalSource(fxIndex, String.valueOf(rackLabel) + " L");
                // The L and R entries carry span ends 0 and 1, which findSlotModule adds to its
                // channel index.
                leftSource.groupRef = new SignalSource.Span(rack, 0);
                signalList.add(leftSource);
                fxIndex += 2;
                final SignalSource rightSource = new SignalSource(rightIndex, String.valueOf(rackLabel) + " R");
                rightSource.groupRef = new SignalSource.Span(rack, 1);
                signalList.add(rightSource);
            }
        }
        
        // wrapList receives the filled FX group and returns the Aux group, id 2, which the loop
        // below fills.
        final SignalGroup auxInGroup = ModuleFactory.wrapList(auxList, inputGroup, "Aux", 2, null);
        
        // Adds one entry per aux bus channel, labelled Aux 1 up to the count, continuing fxIndex
        // after the racks.
        for (int auxIndex = 1, auxCount = super.mixer.model.auxBus.count; auxIndex <= auxCount; auxIndex++, fxIndex++)
        {
            auxInGroup.signals.add(new SignalSource(fxIndex, DataFactory.concatWithNumber(auxIndex, "Aux ")));
        }
        auxList.addGroup(auxInGroup);
        return auxList;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int pageIdx)
    {
        // Only page 1 has groups: the four newly built bus groups (ids 1-4) followed by the two
        // return groups (ids 5-6). Every other page returns null.
        if (pageIdx == 1)
        {
            GroupList inputList = new GroupList<>();
            GroupList<SignalSource> metaList = buildBusSources();
            inputList.groups.addAll(metaList.groups);
            metaList = buildReturnSources();
            inputList.groups.addAll(metaList.groups);
            return inputList;
        }
        else
        {
            return null;
        }
    }

    public LocalRouting createInputSlot(int idx, ValueHolder portSVs)
    {
        return new LocalRouting(this, idx, portSVs);
    }

    public final void buildRoutingLists()
    {
        // Group ids follow idx. With four IN blocks the input slots take ids 0-3, the output slot
        // 4, the FX group 5 and the Bus group 6. offset then starts at 8 times 5 plus 1, which is
        // 41, just past five eight-channel blocks.
        SignalGroup meta = new SignalGroup<>("None", -1, null);
        SignalSource para = new SignalSource(0, "None");
        meta.signals.add(para);
        sourceList.addGroup(meta);

        int idx = 0;

        // One input slot per IN block, and all of them receive the same nameState holder.
        for (; idx < channelGroupD.length; idx++)
        {
            sourceList.addGroup(createInputSlot(idx, nameState));
        }

        // The single output slot receives deviceState and an id equal to the number of IN blocks.
        sourceList.addGroup(createOutputSlot(idx++, deviceState));
        int offset = 8 * idx + 1;
        meta = new SignalGroup<>("FX", idx++, "FX");

        // i advances by whatever ParamFactory.appendSum returns, not by the loop header. Each pass
        // adds an L source and an R source with consecutive offsets.
        for (int i = 0; i < 4; )
        {
            final SignalSource source;
            ArrayList signalList;
            StringBuilder builder = new StringBuilder();
            i = ParamFactory.appendSum(i, 1, builder, "L");
            String label = builder.toString();
            source = new SignalSource(offset++, label);
            signalList = meta.signals;
            signalList.add(source);
            label = blob.mixer.ModuleFactory.concatIntString(i, "R");
            signalList.add(new SignalSource(offset++, label));
        }

        // The Bus group continues the offset numbering, with one source per aux bus channel taken
        // from mixer.channels starting at auxBus.offset.
        SignalGroup busMeta = ModuleFactory.wrapList(sourceList, meta, "Bus", idx++, null);
        Bus auxChannel = super.mixer.model.auxBus;

        for (int i = 0; i < auxChannel.count; i++)
        {
            SignalSource source = SignalSource.createFromSource(offset++, super.mixer.channels[auxChannel.offset + i]);
            busMeta.signals.add(source);
        }

        // This FX group, id 1, is shown expanded and holds each effect module's left and right
        // channel in module order. It is registered as fxIn and becomes the level group that
        // levelGroupAt reads.
        meta = ModuleFactory.wrapList(sourceList, busMeta, "FX", 1, null);
        ArrayList list = meta.signals;
        meta.expanded = true;
        EffectModule[] tracks = super.mixer.effects.modules;

        // Every effect module is cast to SourcedEqBand, so any other module type throws
        // ClassCastException here.
        for (EffectModule track : tracks)
        {
            list.add(((SourcedEqBand)track).leftChannel);
            list.add(((SourcedEqBand)track).rightChannel);
        }

        registerGroup(meta, "fxIn");
        outputList.addGroup(meta);
    }

    public final void refreshSources(InsertEffect track)
    {
        // Hands refreshInsert a newly built bus source list on every call.
        refreshInsert(track, super.mixer, buildBusSources(), this);
    }

    @Override
    public final GroupList<LevelSource> levelGroups()
    {
        return outputList;
    }

    @Override
    public final SignalGroup<LevelSource> levelGroupAt(int bankIdx, int pairIdx)
    {
        // Expects buildRoutingLists to have added group id 1. bankIdx selects a pair: bankIdx 2
        // copies entries 4 and 5, the left and right channel of the third effect module.
        SignalGroup<LevelSource> meta = outputList.findGroupById(1);
        SignalGroup<LevelSource> stereoSV = new SignalGroup<>(meta.name, meta.id, null);
        ArrayList list = meta.signals;
        int offset = bankIdx * 2;
        stereoSV.signals.add((LevelSource)list.get(offset));
        stereoSV.signals.add((LevelSource)list.get(offset + 1));
        return stereoSV;
    }

    @Override
    public final void onRouteChanged(EffectModule track, int sideSelector, int selectorType, int groupId)
    {
        Slot<Integer> specSV;
        // The left source slot is the default; sideSelector 1 switches to the right one.
        specSV = ((SourcedEqBand)track).sourceLeft;

        if (sideSelector == 1)
        {
            specSV = ((SourcedEqBand)track).sourceRight;
        }

        // Types 5 and 6 match the return group ids from buildReturnSources. The slot is set to
        // groupId + 1 before the route is cleared, so groupId 2 stores 3.
        if (selectorType == 5 || selectorType == 6)
        {
            specSV.set(groupId + 1, this);
            clearRoute(track, sideSelector, buildBusSources(), this);
        }
        else if (selectorType == 0)
        {
            clearRoute(track, sideSelector, buildBusSources(), this);

            if (specSV != null)
            {
                specSV.set(0, this);
            }
        }
        else
        {
            // Any other type routes through setRoute with the bus groups and resets the slot to 0.
            // As a result, a nonzero slot value remains only after a return route.
            setRoute(track, sideSelector, groupId, selectorType, buildBusSources());

            if (specSV != null)
            {
                specSV.set(0, this);
            }
        }
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int idx)
    {
        return sourceList;
    }

    @Override
    public final BindingTable bindingTableFor(EffectModule module)
    {
        // Both tables start with a None group that holds one copyFlag entry at index 0.
        GroupList noneList = new GroupList<>();
        SignalGroup noneMeta = new SignalGroup<>("None", 0, null);
        SignalSource noneSource = new SignalSource(0, "None");
        noneSource.copyFlag = true;
        noneMeta.signals.add(noneSource);
        noneList.addGroup(noneMeta);
        BindingTable table;

        // Modules with size below 4 also get a Bus->Return binding; larger modules get only None
        // and Insert. The None binding's third argument is 2 in the first case and 0 in the
        // second.
        if (module.getSize() < 4)
        {
            Binding noneBinding = new Binding("None", noneList, 2);
            GroupList<SignalSource> returnList = buildReturnSources();
            Binding returnBinding = new Binding("Bus->Return", returnList, 2);
            GroupList<SignalSource> insertList = buildBusSources();
            Binding[] bindings = {noneBinding, returnBinding, new Binding("Insert", insertList, 1)};
            table = new BindingTable(bindings);
        }
        else
        {
            Binding noneBinding = new Binding("None", noneList, 0);
            GroupList<SignalSource> insertList = buildBusSources();
            Binding[] bindings = {noneBinding, new Binding("Insert", insertList, 1)};
            table = new BindingTable(bindings);
        }

        return table;
    }

    /**
     * Labels a range of aux inputs, capping the displayed end at 6 and naming positions 6 and 7
     * after the talkback.
     */
    public static final class AuxInSource extends RouteInfo
    {
        public AuxInSource(int groupIdx, int channelCount)
        {
            super("", groupIdx * channelCount, channelCount, null);
            // Example: groupIdx 0 with channelCount 8 gives start 0 and end 8, capped to 6, so the
            // label is AuxIn 1-6/TB. With channelCount 4 the label is AuxIn 1-4.
            int auxStart = groupIdx * channelCount;
            String annotation = "";
            int auxEnd = auxStart + channelCount;

            // The last two aux inputs belong to the talkback
            if (auxEnd > 6)
            {
                auxEnd = 6;
                annotation = "/TB";
            }

            label = "AuxIn " + String.valueOf(auxStart + 1) + "-" + auxEnd + annotation;
        }

        @Override
        public final String labelAt(int groupIdx)
        {
            // The absolute index is channelBase plus groupIdx. Index 6 returns TB in, index 7
            // returns TB ext, and any other index gets RouteInfo's label prefixed with AuxIn.
            int auxIdx = super.channelBase + groupIdx;

            if (auxIdx == 6)
            {
                return "TB in";
            }
            else if (auxIdx == 7)
            {
                return "TB ext";
            }
            else
            {
                return "AuxIn " + super.labelAt(groupIdx);
            }
        }
    }
}
