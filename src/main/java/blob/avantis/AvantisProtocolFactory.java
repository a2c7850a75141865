package blob.avantis;

import blob.mixaddr.BaseAddresses;
import blob.mixaddr.ParamAddresses;
import blob.ahnet.AhnetInfoProtocol;
import blob.ahnet.AhnetProtocol;
import blob.allenheath.VariantIdMap;
import blob.parameters2.ParameterCalculator;
import blob.codes.ChannelCodes;
import blob.codes.DeviceCodes;
import blob.codes.FixedCodes;
import blob.codes.LabelStrings;
import blob.codes.LevelCodes;
import blob.codes.MessageCodes;
import blob.codes.OffsetCodes;
import blob.codes.StringCodes;
import blob.codes.ZeroCodes;
import blob.command.AhnetBaseCommand;
import blob.command.AhnetSendMessageCommand;
import blob.codes2.ControlCodes;
import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.adapter2.EqBandAdapter;
import blob.mixer20.Bus;
import blob.params.Accessor;
import blob.params.BandParams;
import blob.params.ChannelCodeSet;
import blob.nodes.FaderNode;
import blob.params.SidechainSource;
import blob.nodes.ValueNode;
import blob.filterchain.ParamIds;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.strings.StringDecoder;
import blob.text.BaseLayout;
import blob.text.CompactLayout;
import blob.text.DynamicLayout;
import blob.text.FixedLayout;
import blob.text.PrimaryLayout;
import blob.text.ScaledLayout;

/**
 * Builds the parameter nodes for each mixer bus by fetching or creating registry nodes. Their
 * names come from encoded strings combined with the bus and channel index. Most create methods
 * choose a node class by bus.type. Per-channel input features instead match the bus by identity
 * with context.inputBus, and every other bus gets null. Results are fresh wrappers whose state is
 * copied from a registry node with copyFrom, and a subclass can override the non-final new*
 * methods to change which wrapper class it gets. A null return means the bus has no such node.
 */
public class AvantisProtocolFactory extends AhnetNodeBuilder<EffectBase> {

    public AvantisProtocolFactory(NodeRegistry registry, EffectBase context) {
        super(registry, context);
    }

    @Override
    public DungeonState createState() {
        return new OffsetCodes();
    }

    @Override
    public ParamAddresses createRouteNode(Bus bus, int index, int listenerCount) {
        // Dispatches on bus.type, so type 1 and any type above 8 get no route node and return
        // null.
        switch (bus.type) {
            case 0: {
                // Type 0 lays out on context.inputBus rather than the bus passed in. It binds the
                // send info under slot 7 before taking the root node's state.
                ParamAddresses sendInfo = getSendInfo(index);
                ScaledLayout layout = new ScaledLayout(context, context.inputBus, index);
                layout.bind(7, sendInfo);
                layout.copyFrom(createRootNode());
                return layout;
            }
            case 2: {
                CompactLayout layout = new CompactLayout(context, bus, getChannelIndex(bus, index));
                layout.copyFrom(createCompactNode(0, index));
                return layout;
            }
            case 3: {
                // The paired layout doubles the channel index, so index 3 addresses 6.
                BaseLayout layout = new BaseLayout(context, index * 2);
                layout.copyFrom(createPairedNode(0, index));
                return layout;
            }
            case 4:
            case 5:
            case 6:
            case 7: {
                // Types 4 to 7 share one layout class and the pan node's state. getChannelIndex
                // gives them the parent's value unchanged, because only stereo type 2 buses are
                // shifted.
                DynamicLayout layout = new DynamicLayout(context, bus, getChannelIndex(bus, index));
                layout.copyFrom(createPanNode());
                return layout;
            }
            case 8: {
                PrimaryLayout layout = new PrimaryLayout(context, index);
                layout.copyFrom(createGlobalNode());
                return layout;
            }
            default:
                return null;
        }
    }

    @Override
    public final Accessor createGroupNode(Bus bus, int index, int listenerCount) {
        // Types 0, 3 and 4 to 7 each get a FixedCodes copied from a differently named node, and
        // any other type returns null.
        if (bus.type == 0) {
            FixedCodes codes = new FixedCodes();
            codes.copyFrom(createNode(buildName(StringDecoder.decode(-2252775762128L), StringDecoder.decode(-2321495238864L), index, StringDecoder.decode(-2385919748304L)), listenerCount));
            return codes;
        }
        if (bus.type == 3) {
            FixedCodes codes = new FixedCodes();
            codes.copyFrom(createNamedNode(index, listenerCount));
            return codes;
        }
        if (bus.type == 4 || bus.type == 5 || bus.type == 6 || bus.type == 7) {
            FixedCodes codes = new FixedCodes();
            codes.copyFrom(createNode(buildIndexedName(StringDecoder.decode(-2454639225040L), bus, index, StringDecoder.decode(-2523358701776L)), listenerCount));
            return codes;
        }
        return null;
    }

    @Override
    public final String getPrefix() {
        return StringDecoder.decode(-4627892676816L);
    }

    @Override
    public <X extends DungeonStateView> X createGenericNode(Bus bus, int index, int listenerCount) {
        DungeonState state;
        // The input bus is matched by identity, not by type. Any other bus must be type 4 to 7, or
        // null is returned.
        if (bus == context.inputBus) {
            state = newSendNode(bus, index, listenerCount);
            // The input bus is named with getParamName plus a suffix, while types 4 to 7 use
            // buildIndexedName.
            state.copyFrom(createNode(getParamName(StringDecoder.decode(-2592078178512L), bus, index).concat(StringDecoder.decode(-2647912753360L)), listenerCount));
            // The cast to X is unchecked, so a caller expecting a class other than the one
            // newSendNode returns gets a ClassCastException at its own assignment.
            return (X) state;
        }
        if (bus.type != 5 && bus.type != 4 && bus.type != 6 && bus.type != 7) {
            return null;
        }
        state = newSendNode(bus, index, listenerCount);
        state.copyFrom(createNode(buildIndexedName(StringDecoder.decode(-2716632230096L), bus, index, StringDecoder.decode(-2772466804944L)), listenerCount));
        return (X) state;
    }

    @Override
    public final FaderNode createFaderNode(Bus bus, int index, int listenerCount) {
        // Each of types 0, 4, 5, 6 and 7 uses its own parent helper, and types 4 and 7 also pass
        // bus.stereo. Other types get null.
        switch (bus.type) {
            case 0: return new FaderNode(createIndexedNode(index, listenerCount));
            case 4: return new FaderNode(createSelectNode(index, bus.stereo, listenerCount));
            case 5: return new FaderNode(createLinkNode(bus, index, listenerCount));
            case 6: return new FaderNode(createLevelNode(index, listenerCount, bus));
            case 7: return new FaderNode(createMuteNode(index, bus.stereo, listenerCount));
            default: return null;
        }
    }

    @Override
    public <X extends DungeonStateView> X createExtendedNode(Bus bus, int index, int listenerCount) {
        // Only the input bus gets an extended node; every other bus gets null.
        if (bus == context.inputBus) {
            return (X) getOrCreateIndexedNode(buildName(StringDecoder.decode(-3223438371024L), StringDecoder.decode(-3253503142096L), index, StringDecoder.decode(-3317927651536L)), listenerCount, newChannelNode());
        }
        return null;
    }

    @Override
    public final DeviceCodes createKeyNode(Bus bus, int index, int listenerCount) {
        // Only the input bus gets a key node.
        if (bus == context.inputBus) {
            // The node is named from the channel number alone, with a fresh DeviceCodes from
            // newMeterNode as its node object.
            return getOrCreateIndexedNode(buildNumberName(index), listenerCount, newMeterNode());
        }
        return null;
    }

    @Override
    public ParameterCalculator createBinding(Bus bus, int index) {
        // The node name starts with getTypeName(bus), so an override of getTypeName changes which
        // node each binding reads. A new LevelCodes is built on every call.
        return new LevelCodes(context, getNode(getTypeName(bus).concat(StringDecoder.decode(-2166876416208L))), bus, index);
    }

    @Override
    public final ContextHolder getIdentity() {
        // The holder keeps the context beside the state copied from a fixed registry node.
        ContextHolder holder = new ContextHolder(context);
        holder.copyFrom(getNode(StringDecoder.decode(-1625710536912L)));
        return holder;
    }

    public ChannelCodeSet newChannelNode() {
        return new ChannelCodes();
    }

    public DeviceCodes newMeterNode() {
        return new DeviceCodes();
    }

    public StringCodes newProcessorNode() {
        return new StringCodes();
    }

    /**
     * createCustomNode calls this once for every bus, so the node class chosen here applies to all
     * of them.
     */
    public SidechainSource newFilterNode() {
        return new VariantIdMap(1);
    }

    /**
     * An override receives the bus, index and listener count to build its node from;
     * createGenericNode fills the result with copyFrom after this returns.
     */
    public MessageCodes newSendNode(Bus bus, int index, int listenerCount) {
        return new MessageCodes();
    }

    @Override
    public LabelStrings createGlobalNode() {
        LabelStrings globalNode = new LabelStrings();
        // Copies the parent's global node into a LabelStrings, which becomes the state of the type
        // 8 route node.
        globalNode.copyFrom(super.createGlobalNode());
        return globalNode;
    }

    /**
     * The return type is fully qualified because blob.text.BaseLayout is imported under the same
     * simple name.
     */
    @Override
    public blob.layout6.BaseLayout createSettings() {
        return new AvantisOffsetTable(getNode(StringDecoder.decode(-3554150852816L)), context);
    }

    /**
     * Returns null, so this factory yields no routing config unless a subclass overrides this
     * method.
     */
    public ControlCodes createRoutingConfig() {
        return null;
    }

    @Override
    public BaseAddresses createIntNode(int index) {
        return new AhnetProtocol(super.createIntNode(index));
    }

    public AhnetBaseCommand newLabelNode(int index) {
        // The node name is built by appendEncoded from an encoded prefix and the index.
        return new AhnetBaseCommand(getNode(EqBandAdapter.appendEncoded(-3927813007568L, new StringBuilder(), index, 1)));
    }

    public AhnetInfoProtocol newMatrixNode() {
        return new AhnetInfoProtocol(getNode(StringDecoder.decode(-3829028759760L)));
    }

    @Override
    public ParamAddresses getSendInfo(int index) {
        // Uses context.inputBus whatever bus the caller holds; createRouteNode binds the result
        // under slot 7.
        FixedLayout layout = new FixedLayout(context, context.inputBus, index);
        layout.copyFrom(getNode(StringDecoder.decode(-3618575362256L)));
        return layout;
    }

    public final AhnetCommandIds buildCommandIdTable(int index) {
        // The returned AhnetCommandIds reports the fixed type ids 0x1001, 0x1003 and 0x1004, for a
        // node whose name is built from the index.
        return getOrCreateNode(EqBandAdapter.appendEncoded(-4146856339664L, new StringBuilder(), index, 1), new AhnetCommandIds());
    }

    public final DungeonStateView createPairedNode(int channelIndex, int index) {
        // The result depends on neither argument, so every index shares one node, which
        // createRouteNode uses for type 3 state.
        return getNode(StringDecoder.decode(-4499043657936L));
    }

    public final DungeonStateView createCompactNode(int channelIndex, int index) {
        // The result depends on neither argument, so all type 2 route layouts share this node's
        // state.
        return getNode(StringDecoder.decode(-4567763134672L));
    }

    @Override
    public final <X extends DungeonStateView> X createCustomNode(Bus bus, int index, int listenerCount) {
        DungeonState state;
        // Unlike createGenericNode, there is no type check here. The input bus is named with
        // getParamName, and every other bus, of any type, gets a node named by buildIndexedName.
        if (bus == context.inputBus) {
            state = newFilterNode();
            state.copyFrom(createNode(getParamName(StringDecoder.decode(-2841186281680L), bus, index).concat(StringDecoder.decode(-2897020856528L)), listenerCount));
            return (X) state;
        }
        state = newFilterNode();
        state.copyFrom(createNode(buildIndexedName(StringDecoder.decode(-2965740333264L), bus, index, StringDecoder.decode(-3021574908112L)), listenerCount));
        return (X) state;
    }

    @Override
    public AhnetSendMessageCommand getOptionInfo(int index) {
        return new AhnetSendMessageCommand(getNode(EqBandAdapter.appendEncoded(-1681545111760L, new StringBuilder(), index, 1)));
    }

    @Override
    public final ZeroCodes createMixNode(Bus mainBus, int channel, int listenerCount) {
        // Only the input bus, matched by identity, gets a mix node; other buses get null.
        if (mainBus == context.inputBus) {
            ZeroCodes eqNodeHost = newEqualizerNode();
            // The node name comes from appendEncoded with the channel, and the wrapper is a fresh
            // ZeroCodes from newEqualizerNode.
            eqNodeHost.copyFrom(createNode(EqBandAdapter.appendEncoded(-3386647128272L, new StringBuilder(), channel, 1), listenerCount));
            return eqNodeHost;
        }
        return null;
    }

    @Override
    public final ZeroCodes createSelectMixNode(Bus bus, int channel, int listenerCount) {
        // There is no bus check here, so every bus gets an equalizer node named by getParamName
        // for that bus and channel.
        ZeroCodes eqNodeHost = newEqualizerNode();
        eqNodeHost.copyFrom(createNode(getParamName(StringDecoder.decode(-3090294384848L), bus, channel), listenerCount));
        return eqNodeHost;
    }

    @Override
    public final BandParams createEqNode(Bus mainBus, int channel, int listenerCount) {
        // Tests bus type 0 rather than identity with context.inputBus, unlike createMixNode.
        if (mainBus.type == 0) {
            return getOrCreateIndexedNode(buildName(StringDecoder.decode(-1758854523088L), StringDecoder.decode(-1831868967120L), channel, StringDecoder.decode(-1896293476560L)), listenerCount, new ParamIds());
        }
        return null;
    }

    @Override
    public final BandParams createDynNode(Bus mainBus, int channel, int listenerCount) {
        // Uses the same type 0 test as createEqNode, with a ValueNode built with 1 as the node
        // object.
        if (mainBus.type == 0) {
            return getOrCreateIndexedNode(buildName(StringDecoder.decode(-1965012953296L), StringDecoder.decode(-2033732430032L), channel, StringDecoder.decode(-2098156939472L)), listenerCount, new ValueNode(1));
        }
        return null;
    }

    @Override
    public final int getChannelIndex(Bus bus, int index) {
        int channelIndex = super.getChannelIndex(bus, index);
        // For a stereo type 2 bus the index is subtracted from the parent's value, so a parent
        // value of 10 at index 4 gives 6. Mono buses and other types keep the parent's value.
        if (bus.type == 2 && bus.stereo) {
            return channelIndex - index;
        }
        return channelIndex;
    }

    public ZeroCodes newEqualizerNode() {
        return new ZeroCodes();
    }

}
