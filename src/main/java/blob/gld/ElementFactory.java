/*
 * Builds the node handles that a bus needs, with one factory method per kind of node, on top of
 * the AhnetNodeBuilder base that supplies the registry helpers and the EffectBase context. Each
 * method branches on the bus: it compares the bus by identity with the context's inputBus and
 * auxBus, or checks its numeric type, and it returns null for buses it has no node for. Many
 * methods create or fetch a named node through base-class helpers, then copy it into a fresh typed
 * wrapper through copyFrom. Node names are built from decoded string constants joined with a
 * number. For types 0 and 1, and for the input and aux buses, that number comes from
 * countConnections rather than from the raw index.
 */
package blob.gld;

import blob.addresses.ConstantIds;
import blob.mixaddr.ChannelAddresses;
import blob.mixaddr.DeviceAddresses;
import blob.mixaddr.ExtendedAddresses;
import blob.mixaddr.FlaggedAddresses;
import blob.mixaddr.GlobalAddresses;
import blob.mixaddr.ParamAddresses;
import blob.mixaddr.ProcessorAddresses;
import blob.mixaddr.ScribbleAddresses;
import blob.mixaddr.StripAddresses;
import blob.mixer20.Bus;
import blob.codes.ZeroCodes;
import blob.ahnet2.DefaultLayout;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.effects.quad.EffectBase;
import blob.layout6.BaseLayout;
import blob.params.Accessor;
import blob.params.BandParams;
import blob.params.OffsetCodesBase;
import blob.codes.ChannelCodes;
import blob.nodes.FaderNode;
import blob.nodes.ValueNode;
import blob.params.ParamSet;
import blob.codes.DeviceCodes;
import blob.params.SidechainSource;
import blob.constants.SecondaryEnums;
import blob.dungeon.state.DungeonState;
import blob.format.SerialHelper;
import blob.dungeon.state.DungeonStateView;
import blob.allenheath.DefaultParamSet;
import blob.strings.StringDecoder;

public class ElementFactory
extends AhnetNodeBuilder<EffectBase> {
    static {
        StringDecoder.decode(-11383876233424L);
    }

    /**
     * Final and always null, so no bus gets a mix node from this factory, and subclasses cannot
     * change that.
     */
    @Override
    public final ZeroCodes createMixNode(Bus bus, int index, int id) {
        return null;
    }

    @Override
    public BandParams createEqNode(Bus bus, int index, int id) {
        // Only types 0 and 1 get an EQ node. Its name is numbered by countConnections, and a new
        // ValueNode(0) is passed to getOrCreateIndexedNode along with the name and id.
        int type = bus.type;
        if (type != 0 && type != 1) {
            return null;
        }
        int connections = this.countConnections(bus, index);
        return this.getOrCreateIndexedNode(AhnetNodeBuilder.buildName(StringDecoder.decode(-10365968984272L), StringDecoder.decode(-10438983428304L), connections,
                StringDecoder.decode(-10503407937744L)), id, new ValueNode(0));
    }

    /**
     * Final and always null for every bus.
     */
    @Override
    public final BandParams createDynNode(Bus bus, int index, int id) {
        return null;
    }

    @Override
    public Accessor createGroupNode(Bus bus, int index, int id) {
        // The input and aux buses are matched by reference against the context's own Bus objects,
        // not by type, so any other Bus instance falls through to the type checks.
        EffectBase context = this.context;
        if (bus != context.inputBus && bus != context.auxBus) {
            int type = bus.type;
            // Type 3 copies a node looked up by index alone. Types 4 to 7 build a name from a
            // decoded prefix, the bus and the index. Any other type has no group node.
            if (type == 3) {
                Accessor accessor = new blob.codes.FixedCodes();
                accessor.copyFrom(this.createNamedNode(index, id));
                return accessor;
            }
            if (type != 4 && type != 5 && type != 6 && type != 7) {
                return null;
            }
            Accessor accessor = new blob.codes.FixedCodes();
            accessor.copyFrom(this.createNode(this.buildIndexedName(StringDecoder.decode(-10773990877392L), bus, index, StringDecoder.decode(-10842710354128L)), id));
            return accessor;
        }
        // The input and aux buses name their node by countConnections, with their own decoded
        // parts, instead of by the raw index.
        int connections = this.countConnections(bus, index);
        Accessor accessor = new blob.codes.FixedCodes();
        accessor.copyFrom(this.createNode(AhnetNodeBuilder.buildName(StringDecoder.decode(-10572127414480L), StringDecoder.decode(-10640846891216L), connections,
                StringDecoder.decode(-10705271400656L)), id));
        return accessor;
    }

    @Override
    public ParamAddresses createRouteNode(Bus bus, int index, int id) {
        // Types 0 and 1 skip the chain below and end in a DeviceAddresses numbered by
        // countConnections and copied from the root node.
        int type = bus.type;
        if (type != 0 && type != 1) {
            if (type == 3) {
                // Two indexes share one node: index 4 and index 5 both map to node 2. The wrapper
                // still receives both the half and the full index.
                int half = index / 2;
                ChannelAddresses channelAddresses = new ChannelAddresses(this.context, half, index);
                channelAddresses.copyFrom(this.createIndexedNodeB(half, id));
                return channelAddresses;
            }
            if (type == 2) {
                int half = index / 2;
                // A stereo bus is numbered past its parent's channels. With parent.count 16 and
                // index 4 the node is (16 + 4) / 2 = 10, against 4 / 2 = 2 for a bus that is not
                // stereo.
                int nodeIndex = bus.stereo ? (bus.parent.count + index) / 2 : half;
                StripAddresses stripAddresses = new StripAddresses(this.context, bus, index);
                stripAddresses.copyFrom(this.createIndexedNodeC(nodeIndex, id));
                return stripAddresses;
            }
            if (type == 4) {
                // Types 4 to 7 all copy from createPanNode and differ only in the wrapper class.
                // Each wrapper is given the channel index that getChannelIndex maps from the bus
                // and index.
                FlaggedAddresses flaggedAddresses = new FlaggedAddresses(this.context, bus, this.getChannelIndex(bus, index));
                flaggedAddresses.copyFrom(this.createPanNode());
                return flaggedAddresses;
            }
            if (type == 5) {
                ExtendedAddresses extendedAddresses = new ExtendedAddresses(this.context, bus, this.getChannelIndex(bus, index));
                extendedAddresses.copyFrom(this.createPanNode());
                return extendedAddresses;
            }
            if (type == 6) {
                ScribbleAddresses scribbleAddresses = new ScribbleAddresses(this.context, bus, this.getChannelIndex(bus, index));
                scribbleAddresses.copyFrom(this.createPanNode());
                return scribbleAddresses;
            }
            if (type == 7) {
                ProcessorAddresses processorAddresses = new ProcessorAddresses(this.context, bus, this.getChannelIndex(bus, index));
                processorAddresses.copyFrom(this.createPanNode());
                return processorAddresses;
            }
            if (type == 8) {
                // Type 8 wraps the global node with the raw index. Any type not handled above gets
                // null.
                GlobalAddresses globalAddresses = new GlobalAddresses(this.context, index);
                globalAddresses.copyFrom(this.createGlobalNode());
                return globalAddresses;
            }
            return null;
        }
        DeviceAddresses deviceAddresses = new DeviceAddresses(this.context, this.countConnections(bus, index));
        deviceAddresses.copyFrom(this.createRootNode());
        return deviceAddresses;
    }

    @Override
    public DungeonState createState() {
        // Returns a new OffsetCodesBase on every call; nothing is cached.
        return new OffsetCodesBase();
    }

    @Override
    public BaseLayout createSettings() {
        // The settings layout wraps the one node found under a fixed decoded name, together with
        // the effects context.
        return new DefaultLayout(this.getNode(StringDecoder.decode(-11319451723984L)), this.context);
    }

    @Override
    public final ZeroCodes createSelectMixNode(Bus bus, int index, int id) {
        return null;
    }

    @Override
    public FaderNode createFaderNode(Bus bus, int index, int id) {
        // Types 0 and 1 wrap an indexed node numbered by countConnections. Types 4 to 7 each wrap
        // a different helper node, and types 4 and 7 pass the bus's stereo flag. Any other type
        // yields null.
        int type = bus.type;
        if (type != 0 && type != 1) {
            if (type == 4) {
                return new FaderNode(this.createSelectNode(index, bus.stereo, id));
            }
            if (type == 5) {
                return new FaderNode(this.createLinkNode(bus, index, id));
            }
            if (type == 6) {
                return new FaderNode(this.createLevelNode(index, id, bus));
            }
            if (type == 7) {
                return new FaderNode(this.createMuteNode(index, bus.stereo, id));
            }
            return null;
        }
        int connections = this.countConnections(bus, index);
        return new FaderNode(this.createIndexedNode(connections, id));
    }

    @Override
    public <X extends DungeonStateView> X createGenericNode(Bus bus, int index, int id) {
        EffectBase context = this.context;
        // The input and aux buses are numbered by countConnections and the other accepted types by
        // the raw index, each with its own decoded prefix. Types other than 4 to 7 get null.
        if (bus != context.inputBus && bus != context.auxBus) {
            int type = bus.type;
            if (type != 4 && type != 5 && type != 7 && type != 6) {
                return null;
            }
            ParamSet paramSet = new DefaultParamSet();
            paramSet.copyFrom(this.createNode(this.getParamName(StringDecoder.decode(-10967264405712L), bus, index), id));
            return (X) paramSet;
        }
        int connections = this.countConnections(bus, index);
        ParamSet paramSet = new DefaultParamSet();
        paramSet.copyFrom(this.createNode(this.getParamName(StringDecoder.decode(-10911429830864L), bus, connections), id));
        return (X) paramSet;
    }

    @Override
    public <X extends DungeonStateView> X createCustomNode(Bus bus, int index, int id) {
        EffectBase context = this.context;
        // The two paths also differ in lookup. Types 4 to 7 go through getOrCreateIndexedNode with
        // a SecondaryEnums instance, while the input and aux buses call createNode on a name
        // assembled inline.
        if (bus != context.inputBus && bus != context.auxBus) {
            int type = bus.type;
            if (type != 4 && type != 5 && type != 7 && type != 6) {
                return null;
            }
            SidechainSource source = new SecondaryEnums();
            source.copyFrom(this.getOrCreateIndexedNode(this.buildIndexedName(this.getPrefix(), bus, index, StringDecoder.decode(-11156242966736L)), id, new SecondaryEnums()));
            return (X) source;
        }
        int connections = this.countConnections(bus, index);
        SidechainSource source = new SecondaryEnums();
        // The number in the name is connections + 1, passed through SerialHelper.pad2, so a
        // countConnections result of 0 is written as 1.
        source.copyFrom(this.createNode(this.getPrefix() + StringDecoder.decode(-11023098980560L) + SerialHelper.pad2(connections + 1) + StringDecoder.decode(-11087523490000L), id));
        return (X) source;
    }

    @Override
    public <X extends DungeonStateView> X createExtendedNode(Bus bus, int index, int id) {
        // There is no bus check here: every bus gets a node numbered by countConnections, passed
        // to getOrCreateIndexedNode with a new ChannelCodes.
        return (X) this.getOrCreateIndexedNode(AhnetNodeBuilder.buildName(StringDecoder.decode(-11224962443472L), StringDecoder.decode(-11255027214544L), this.countConnections(bus, index), null), id,
                new ChannelCodes());
    }

    @Override
    public SidechainSource createKeyNode(Bus bus, int index, int id) {
        EffectBase context = this.context;
        // Only the input and aux buses get a key node; its name is built from the countConnections
        // number alone.
        if (bus != context.inputBus && bus != context.auxBus) {
            return null;
        }
        return this.getOrCreateIndexedNode(this.buildNumberName(this.countConnections(bus, index)), id, new DeviceCodes());
    }

    public ElementFactory(NodeRegistry host, EffectBase effects) {
        super(host, effects);
    }

    /** Preamp ids of local input i (0-based; the node name numbers it from 1). */
    public final ConstantIds channelAt(int index) {
        // Unlike the bus methods, this takes a plain index and no bus, and wraps whatever
        // createNumberNode returns.
        return new ConstantIds(createNumberNode(index));
    }

    /** Preamp ids of the i-th bus-side preamp node (0-based; the node name numbers it from 1). */
    public final ConstantIds busAt(int index) {
        // Same as channelAt, but backed by createCounterNode.
        return new ConstantIds(createCounterNode(index));
    }
}
