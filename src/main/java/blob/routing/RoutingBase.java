/*
 * Builds the signal-source and level-source groups that a console routing exposes, tagging each
 * group with a kind taken from the table layout, and answers lookups on them. The add methods fill
 * a caller's GroupList in a fixed order. filterGroup narrows a bus group to what one module may
 * use, and levelGroupAt finds the FX, UFX or Dyn8 group by the same kinds addFxSources assigned.
 * applyLevels reads packed per-channel positions from a byte array.
 */
package blob.routing;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.handlers.ParamFactory;
import blob.handlers.SourceFactory;
import blob.effects.quad.EffectBase;
import blob.items.ThemeSupport;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pincode.ByteStream;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.module.RoutingState;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RoutingBase extends ConsoleRouting.Base<MixerBase<? extends EffectBase>> {
    protected static final String ROUTING_NAME = "AhnetSignalRouting";

    /**
     * Supplies the kind numbers that tag each group. defaultPair and levelGroupAt look groups up
     * by the same numbers, so builders and lookups depend on one layout.
     */
    public final TableLayout layout;

    public RoutingBase(MixerBase<? extends EffectBase> mixerBase, TableLayout layout) {
        super(mixerBase);
        this.layout = layout;
    }

    /**
     * Offsets a context index past the mix bus. For example, index 2 with 16 mix channels gives
     * 18.
     */
    private static int busOffset(EffectBase effectBase, SourceBuilder.SourceContext tableContext) {
        return tableContext.index + effectBase.mixBus.count;
    }

    /**
     * Returns the counter's value before it is incremented, plus the column count. For example,
     * counter 0 and count 8 give 8 and leave the counter at 1.
     */
    private static int nextIndex(AtomicInteger atomicInteger, TableLayout.Column column, SourceBuilder.SourceContext tableContext) {
        return atomicInteger.getAndIncrement() + column.count;
    }

    public final void addMainSources(GroupList<SignalSource> signalSources) {
        EffectBase effectBase = this.mixer.model;
        // The mix-bus and FX-send groups share the item-size kind. The FX-send sources are mapped
        // through a dispatch adapter bound to the model.
        SignalGroup<SignalSource> signalGroup = new SignalGroup<>(effectBase.mixBus.label, this.layout.getItemSize(), (String) null);
        SourceBuilder.addSources(signalGroup, this.mixer, effectBase.mixBus);
        signalSources.addGroup(signalGroup);
        Bus bus = effectBase.fxSendBus;
        SignalGroup<SignalSource> signalGroup2 = new SignalGroup<>(bus.label, this.layout.getItemSize(), (String) null);
        SourceBuilder.addMappedSources(signalGroup2, this.mixer, bus, new DispatchAdapter(0, effectBase));
        signalSources.addGroup(signalGroup2);
        Bus bus2 = effectBase.auxBus;
        // The aux group, tagged with the last-index kind, is added only when the aux bus has
        // channels.
        if (bus2.count > 0) {
            SignalGroup<SignalSource> signalGroup3 = new SignalGroup<>(bus2.label, this.layout.getLastIndex(), (String) null);
            SourceBuilder.addSources(signalGroup3, this.mixer, bus2);
            signalSources.addGroup(signalGroup3);
        }
    }

    /**
     * Builds the pinned FX, UFX and Dyn8 level-source groups. group and level are passed unchanged to
     * every LevelSource this method creates.
     */
    public final <T extends SignalSource> void addFxSources(GroupList<T> groupList, int group, int level) {
        SignalGroup signalGroup = new SignalGroup<>("FX", this.layout.getHeaderSize(), (String) null);
        EffectRack<? extends EffectModule> effectRack = this.mixer.effects;
        // The FX group is created before this check, but a null rack returns before any group is
        // added.
        if (effectRack == null) {
            return;
        }
        List effectList = effectRack.getEffectList(0);
        signalGroup.pinned = true;
        int sourceIndex = 0;
        int unitIndex = 0;
        // Each FX unit yields a left and a right source with consecutive indices: unit 0 gives 0
        // and 1, unit 1 gives 2 and 3. L sources get Span side 0 and R sources side 1. The loop
        // moves on to the value appendSum returns, which also feeds the right-hand label.
        while (unitIndex < effectList.size()) {
            int rightIndex = sourceIndex + 1;
            StringBuilder builder = new StringBuilder("FX ");
            int appendSum = ParamFactory.appendSum(unitIndex, 1, builder, "L");
            SignalSource addSource = LevelSource.createWithValues(sourceIndex, group, level, builder.toString());
            addSource.groupRef = new SignalSource.Span((Effect) effectList.get(unitIndex), 0);
            signalGroup.items.add(addSource);
            sourceIndex += 2;
            SignalSource addSource2 = LevelSource.createWithValues(rightIndex, group, level, ThemeSupport.join(appendSum, "FX ", "R"));
            addSource2.groupRef = new SignalSource.Span((Effect) effectList.get(unitIndex), 1);
            signalGroup.items.add(addSource2);
            unitIndex = appendSum;
        }
        groupList.addGroup(signalGroup);
        List list = this.mixer.effects.getEffectList(1);
        // UFX is added only when the second effect list has units, while FX and Dyn8 groups are
        // added even when empty.
        if (!list.isEmpty()) {
            SignalGroup signalGroup2 = new SignalGroup<>("UFX", this.layout.getFirstIndex(), (String) null);
            signalGroup2.pinned = true;
            int ufxIndex = 0;
            int ufxSourceIndex = 0;
            while (ufxIndex < list.size()) {
                StringBuilder builder2 = new StringBuilder("UFX ");
                int appendSum2 = ParamFactory.appendSum(ufxIndex, 1, builder2, "L");
                SignalSource addSource3 = LevelSource.createWithValues(ufxSourceIndex, group, level, builder2.toString());
                addSource3.groupRef = new SignalSource.Span((Effect) list.get(ufxIndex), 0);
                signalGroup2.items.add(addSource3);
                SignalSource addSource4 = LevelSource.createWithValues(ufxSourceIndex + 1, group, level, ThemeSupport.join(appendSum2, "UFX ", "R"));
                addSource4.groupRef = new SignalSource.Span((Effect) list.get(ufxIndex), 1);
                signalGroup2.items.add(addSource4);
                ufxIndex = appendSum2;
                ufxSourceIndex += 2;
            }
            groupList.addGroup(signalGroup2);
        }
        SignalGroup signalGroup3 = new SignalGroup<>("Dyn8", this.layout.getStride(), (String) null);
        signalGroup3.pinned = true;
        List effectList2 = effectRack.getEffectList(2);
        int dynIndex = 0;
        // Dyn8 units get one source each, with the index counted from 0 and the label numbered
        // from 1. The third unit is index 2, labelled Dyn8 3.
        while (dynIndex < effectList2.size()) {
            int unitNumber = dynIndex + 1;
            SignalSource addSource5 = LevelSource.createWithValues(dynIndex, group, level, "Dyn8 " + unitNumber);
            addSource5.groupRef = new SignalSource.Span((Effect) effectList2.get(dynIndex), 0);
            signalGroup3.items.add(addSource5);
            dynIndex = unitNumber;
        }
        groupList.addGroup(signalGroup3);
    }

    public final void addInsertSources(GroupList<SignalSource> signalSources) {
        for (TableLayout.Column column : this.layout.getColumns()) {
            // Each column gets its own counter, so numbering restarts per column. The name letter
            // is offset plus 65 in ASCII, so offset 0 gives A and offset 2 gives C.
            AtomicInteger atomicInteger = new AtomicInteger();
            Bus bus = column.type;
            SignalGroup<SignalSource> signalGroup = new SignalGroup<>("Ins " + ((char) (column.offset + 65)) + ' ' + bus.name, column.length, (String) null);
            SourceBuilder.addSourcesWith(signalGroup, this.mixer, bus, new DispatchAdapter(7, atomicInteger), new SourceBuilder.MappingHandler(column.offset));
            signalSources.addGroup(signalGroup);
        }
    }

    public final void addSendSources(GroupList<SignalSource> signalSources) {
        MixerBase<? extends EffectBase> mixerBase = this.mixer;
        EffectBase effectBase = mixerBase.model;
        // Seven groups are added in a fixed order: group, matrix, FX return, DCA, Main, UFX send
        // and monitor, each tagged with its own layout kind. Each bus gets a fresh mapper, holder
        // and factory, so counters are not shared, and the first flag is true only for the group,
        // FX return and UFX send buses.
        SourceBuilder.CounterMapper counterMapper = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder holder = new SourceBuilder.HandlerHolder(counterMapper);
        SourceFactory sourceFactory = new SourceFactory(22);
        int rowStart = this.layout.getRowStart();
        Bus groupBus = effectBase.groupBus;
        SignalGroup<SignalSource> createGroup = SourceBuilder.createGroup(rowStart, groupBus);
        SourceBuilder.addSourcesFull(createGroup, mixerBase, groupBus, true, false, holder, sourceFactory);
        signalSources.addGroup(createGroup);
        MixerBase<? extends EffectBase> mixerBase2 = this.mixer;
        SourceBuilder.CounterMapper counterMapper2 = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder holder2 = new SourceBuilder.HandlerHolder(counterMapper2);
        SourceFactory sourceFactory2 = new SourceFactory(22);
        int entryStart = this.layout.getEntryStart();
        Bus matrixBus = effectBase.matrixBus;
        SignalGroup<SignalSource> createGroup2 = SourceBuilder.createGroup(entryStart, matrixBus);
        SourceBuilder.addSourcesFull(createGroup2, mixerBase2, matrixBus, false, false, holder2, sourceFactory2);
        signalSources.addGroup(createGroup2);
        MixerBase<? extends EffectBase> mixerBase3 = this.mixer;
        SourceBuilder.CounterMapper counterMapper3 = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder holder3 = new SourceBuilder.HandlerHolder(counterMapper3);
        SourceFactory sourceFactory3 = new SourceFactory(22);
        int entryCount = this.layout.getEntryCount();
        Bus fxReturnBus = effectBase.fxReturnBus;
        SignalGroup<SignalSource> createGroup3 = SourceBuilder.createGroup(entryCount, fxReturnBus);
        SourceBuilder.addSourcesFull(createGroup3, mixerBase3, fxReturnBus, true, false, holder3, sourceFactory3);
        signalSources.addGroup(createGroup3);
        MixerBase<? extends EffectBase> mixerBase4 = this.mixer;
        SourceBuilder.CounterMapper counterMapper4 = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder holder4 = new SourceBuilder.HandlerHolder(counterMapper4);
        SourceFactory sourceFactory4 = new SourceFactory(22);
        int maxLength = this.layout.getMaxLength();
        Bus dcaBus = effectBase.dcaBus;
        SignalGroup<SignalSource> createGroup4 = SourceBuilder.createGroup(maxLength, dcaBus);
        SourceBuilder.addSourcesFull(createGroup4, mixerBase4, dcaBus, false, false, holder4, sourceFactory4);
        signalSources.addGroup(createGroup4);
        signalSources.addGroup(buildMainGroup());
        MixerBase<? extends EffectBase> mixerBase5 = this.mixer;
        SourceBuilder.CounterMapper counterMapper5 = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder holder5 = new SourceBuilder.HandlerHolder(counterMapper5);
        SourceFactory sourceFactory5 = new SourceFactory(22);
        int columnStart = this.layout.getColumnStart();
        Bus ufxSendBus = effectBase.ufxSend;
        SignalGroup<SignalSource> createGroup5 = SourceBuilder.createGroup(columnStart, ufxSendBus);
        SourceBuilder.addSourcesFull(createGroup5, mixerBase5, ufxSendBus, true, false, holder5, sourceFactory5);
        signalSources.addGroup(createGroup5);
        MixerBase<? extends EffectBase> mixerBase6 = this.mixer;
        SourceBuilder.CounterMapper counterMapper6 = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder holder6 = new SourceBuilder.HandlerHolder(counterMapper6);
        SourceFactory sourceFactory6 = new SourceFactory(22);
        int totalSize = this.layout.getTotalSize();
        Bus monitorBus = effectBase.monitor;
        SignalGroup<SignalSource> createGroup6 = SourceBuilder.createGroup(totalSize, monitorBus);
        SourceBuilder.addSourcesFull(createGroup6, mixerBase6, monitorBus, false, false, holder6, sourceFactory6);
        signalSources.addGroup(createGroup6);
    }

    // Returns the part of the group the given module may use, or null when none of it is usable.
    public final SignalGroup<SignalSource> filterGroup(SignalGroup<SignalSource> signalGroup, ProcessorModule processorModule) {
        // Only the first source decides the outcome, and the group must not be empty. A copy flag
        // on that source rejects the whole group, and so does an insert slot.
        SignalSource signalSource = signalGroup.items.get(0);
        if (!signalSource.copyFlag) {
            ProcessorModule sourceRef = signalSource.sourceRef;
            if (sourceRef != null) {
                BaseChannel baseChannel = sourceRef.channelState.target;
                if (baseChannel.type == 2) {
                    // A type-2 channel is usable only by a module whose target has the same id.
                    // Any other module, or none, gets null.
                    if (processorModule == null || baseChannel.id != processorModule.channelState.target.id) {
                        return null;
                    }
                    SignalGroup<SignalSource> signalGroup2 = new SignalGroup<>(signalGroup.name, signalGroup.kind, signalGroup.description);
                    // The narrowed copy keeps sources with no module and those owned by this
                    // module. An active module keeps only the first of its own: items [null, m, m]
                    // give [null, m].
                    for (SignalSource signalSource2 : signalGroup.items) {
                        if (signalSource2.sourceRef == null) {
                            signalGroup2.items.add(signalSource2);
                        }
                        if (signalSource2.sourceRef != processorModule) {
                            continue;
                        }
                        signalGroup2.items.add(signalSource2);
                        if (processorModule.channelState.active) {
                            break;
                        }
                    }
                    if (signalGroup2.items.isEmpty()) {
                        return null;
                    }
                    signalGroup = signalGroup2;
                }
            }
            // The insert check still looks at the original first source, even after narrowing.
            if (signalSource.slotValue == null) {
                return signalGroup;
            }
        }
        return null;
    }

    public final SignalGroup<SignalSource> buildMainGroup() {
        EffectBase effectBase = this.mixer.model;
        SignalGroup<SignalSource> signalGroup = new SignalGroup<>("Main", this.layout.getRowCount(), "Main ");
        int pairIndex = 0;
        BaseChannel baseChannel;
        while (true) {
            // mono is read inside the loop before the break, so it is set even when the main bus
            // has no channels. Each L/R pair uses indices 0 and 1.
            BaseChannel baseChannel3 = effectBase.main;
            baseChannel = effectBase.mono;
            if (pairIndex >= baseChannel3.count) {
                break;
            }
            signalGroup.items.add(new SignalSource(0, "L"));
            signalGroup.items.add(new SignalSource(1, "R"));
            pairIndex++;
        }
        int nextIndex;
        // After the main pairs come C/M, then LFE only when the mono count exceeds 1, then the
        // surround pairs. Mono count 2 with one side pair gives C/M 2, LFE 3, sL 4, sR 5. Mono
        // count 0 starts the sides at 2.
        if (baseChannel.count > 0) {
            SignalSource signalSource = new SignalSource(2, "C/M");
            signalSource.rightFlag = true;
            signalGroup.items.add(signalSource);
            nextIndex = 3;
        } else {
            nextIndex = 2;
        }
        if (baseChannel.count > 1) {
            SignalSource signalSource2 = new SignalSource(nextIndex, "LFE");
            signalSource2.rightFlag = true;
            signalGroup.items.add(signalSource2);
            nextIndex++;
        }
        for (int i5 = 0; i5 < effectBase.sides.count; i5++) {
            int rightIndex = nextIndex + 1;
            signalGroup.items.add(new SignalSource(nextIndex, "sL"));
            nextIndex += 2;
            signalGroup.items.add(new SignalSource(rightIndex, "sR"));
        }
        return signalGroup;
    }

    public final void applyLevels(BlockBinder blockBinder, byte[] bArr, RouteCodec routeCodec) {
        BaseChannel baseChannel = this.mixer.model.inputBus;
        ByteStream byteStream = new ByteStream(bArr);
        for (int i = 0; i < baseChannel.count; i++) {
            // Each input-bus channel reads one byte first, masked to 0..255 so 0xFF gives 255
            // rather than -1, then an unsigned short. Channels are matched by position in the
            // mixer's channel array.
            blockBinder.setPosition(byteStream.readByte() & 255, byteStream.readUnsignedShort(), this.mixer.channels[i]);
        }
    }

    @Override
    public final blob.routing13.ChangeBatch newBatch() {
        // Each call returns a fresh batch with its own empty set of touched groups.
        blob.routing13.ChangeBatch.Tracking routingState = new blob.routing13.ChangeBatch.Tracking();
        routingState.touched = new HashSet<>();
        return routingState;
    }

    @Override
    public final SignalGroup<LevelSource> levelGroupAt(int busIndex, int selected) {
        int headerSize = this.layout.getHeaderSize();
        // selected 1 maps to the UFX kind, 2 to Dyn8 and any other value to FX, matching the kinds
        // addFxSources gives those groups.
        if (selected == 1) {
            headerSize = this.layout.getFirstIndex();
        } else if (selected == 2) {
            headerSize = this.layout.getStride();
        }
        SignalGroup<LevelSource> findGroupById = levelGroups().findGroupById(headerSize);
        if (findGroupById == null) {
            return null;
        }
        // Returns a new group holding only sources whose span starts at busIndex, leaving the
        // found group unchanged. If no group has that kind, the result is null.
        SignalGroup<LevelSource> signalGroup = new SignalGroup<>(findGroupById.name, findGroupById.kind, (String) null);
        for (LevelSource levelSource : findGroupById.items) {
            if (levelSource.groupRef.start == busIndex) {
                signalGroup.items.add(levelSource);
            }
        }
        return signalGroup;
    }

    @Override
    public final IndexPair defaultPair() {
        // ChannelLinkAction resets nodes to this same pair, and the None option of bindingTableFor
        // uses its first value.
        return new IndexPair(this.layout.getPadding(), 0);
    }

    public abstract RouteCodec getCodec();
}
