/*
 * Builds the parameter layouts and node objects for one console model on top of
 * AvantisProtocolFactory. Most factories create an object and fill it with copyFrom, using a node
 * that is either looked up by an encoded name or built by a base-class helper. Several factories
 * only return a fresh instance of a mapped class. createRouteNode picks a layout by bus id and
 * chains the other factories, such as getSendInfo for bus 0 and createGlobalNode for bus 8.
 * Generic nodes exist only for the input bus and buses 4 to 7, and extended nodes only for the
 * input bus; other buses get null.
 */
package blob.dlive2;

import blob.layout6.BaseLayout;
import blob.ahnet.AhnetInfoProtocol;
import blob.ahnet.AhnetProtocol;
import blob.avantis.AvantisProtocolFactory;
import blob.codes.LabelStrings;
import blob.codes.MessageCodes;
import blob.codes.ZeroCodes;
import blob.command.AhnetBaseCommand;
import blob.codes2.ControlCodes;
import blob.deviceinfo.DeviceInfo;
import blob.effects.quad.EffectBase;
import blob.adapter2.EqBandAdapter;
import blob.params.ChannelCodeSet;
import blob.codes.DeviceCodes;
import blob.params.SidechainSource;
import blob.layouts2.FixedLayout;
import blob.layouts2.ExtendedLayout;
import blob.layouts2.ModeLayout;
import blob.layouts2.PageTable;
import blob.layouts2.WideLayout;
import blob.allenheath.ConstantIdMap;
import blob.allenheath.IndexedIdMap;
import blob.allenheath.ParamIdMap;
import blob.allenheath.SendingCommand;
import blob.allenheath.SingleValueSpec;
import blob.allenheath.StringTable;
import blob.allenheath.StripIdMap;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.text.PrimaryLayout;
import blob.ahnetrequests.MethodRequest;
import blob.ahnetrequests.NameRequestBase;
import blob.equalizer6.SettingsPanel;
import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;
import blob.strings.StringDecoder;

public class DLiveModel extends AvantisProtocolFactory {
    @Override
    public ParamAddresses getSendInfo(int index) {
        FixedLayout layout = new FixedLayout(this.context, this.context.inputBus, index);
        layout.copyFrom(this.getNode(StringDecoder.decode(-3618575362256L)));

        return layout;
    }

    @Override
    public final DungeonStateView createMainNode() {
        return null;
    }

    /**
     * Chooses the layout by bus id. Bus 0 gives a wide layout holding the send info plus the root
     * node state. Bus 3 gives an extended layout at a doubled index. Bus 2 gives a mode layout on
     * the mapped channel index. Buses 4 to 7 give a page table with pan state. Bus 8 gives a
     * primary layout filled from the global labels. Any other id returns null.
     */
    @Override
    public ParamAddresses createRouteNode(Bus bus, int index, int flags) {
        if (bus.id == 0) {
            ParamAddresses sendInfo = this.getSendInfo(index);
            WideLayout layout = new WideLayout(this.context, bus, index);
            // The send layout is attached under key 7 before the root node's state is copied into
            // the outer layout.
            layout.bind(7, sendInfo);
            DungeonStateView rootNode = this.createRootNode();
            layout.copyFrom(rootNode);

            return layout;
        } else if (bus.id == 3) {
            // The layout index is doubled, so route index 5 uses position 10, while the indexed
            // node still gets the undoubled index.
            ExtendedLayout layout = new ExtendedLayout(this.context, index * 2);
            DungeonStateView indexedNode = this.createIndexedNode(0, index);
            layout.copyFrom(indexedNode);

            return layout;
        } else if (bus.id == 2) {
            // Buses 2 and 4 to 7 go through getChannelIndex, while buses 0, 3 and 8 use the raw
            // index.
            ModeLayout layout = new ModeLayout(this.context, bus, this.getChannelIndex(bus, index), 0);
            DungeonStateView indexedNode = this.createCompactNode(0, index);
            layout.copyFrom(indexedNode);

            return layout;
        } else if (bus.id == 4 || bus.id == 5 || bus.id == 6 || bus.id == 7) {
            PageTable table = new PageTable(this.context, bus, this.getChannelIndex(bus, index));
            DungeonStateView panNode = this.createPanNode();
            table.copyFrom(panNode);

            return table;
        } else {
            if (bus.id == 8) {
                PrimaryLayout layout = new PrimaryLayout(this.context, index);
                LabelStrings labels = this.createGlobalNode();
                layout.copyFrom(labels);

                return layout;
            }

            return null;
        }
    }

    @Override
    public DungeonState createState() {
        return new IndexedIdMap();
    }

    @Override
    public MessageCodes newSendNode(Bus bus, int index, int flags) {
        return new ParamIdMap();
    }
    
    @Override
    public final ChannelCodeSet newChannelNode() {
        return new SendingCommand();
    }

    @Override
    public final DeviceCodes newMeterNode() {
        return new ConstantIdMap();
    }

    @Override
    public SidechainSource newFilterNode() {
        return new StripIdMap();
    }

    @Override
    public final ZeroCodes newEqualizerNode() {
        return new SingleValueSpec();
    }

    @Override
    public final LabelStrings createGlobalNode() {
        StringTable table = new StringTable();
        // Takes the base class's global node and copies its state into a StringTable, so callers
        // receive the string table type rather than the base result.
        DungeonStateView labels = super.createGlobalNode();
        table.copyFrom(labels);

        return table;
    }
    
    @Override
    public BaseLayout createSettings() {
        // The settings layout is a DLiveAddressMap over a node found by a fixed encoded name, with
        // the model's context as its effect base.
        DungeonStateView node = this.getNode(StringDecoder.decode(-7273592531152L));

        return new DLiveAddressMap(node, this.context);
    }
    
    @Override
    public AhnetBaseCommand newLabelNode(int index) {
        // The base class's label command is kept and wrapped in a NameRequestBase.
        AhnetBaseCommand command = super.newLabelNode(index);

        return new NameRequestBase(command);
    }

    @Override
    public final ControlCodes createRoutingConfig() {
        DungeonStateView node = this.getNode(StringDecoder.decode(-7750333901008L));

        return new ControlCodes(node);
    }

    @Override
    public final AhnetInfoProtocol newMatrixNode() {
        DungeonStateView node = this.getNode(StringDecoder.decode(-6775376324816L));

        return new DeviceInfo(node);
    }

    @Override
    public AhnetProtocol createIntNode(int index) {
        // The node name is an encoded prefix with the index appended, so each index resolves to
        // its own node.
        DungeonStateView node = this.getNode(EqBandAdapter.appendEncoded(-7222052923600L, new StringBuilder(), index, 1));

        return new MethodRequest(node);
    }

    /**
     * The result is cast unchecked to X, so a caller that expects another subtype fails with
     * ClassCastException at its own assignment rather than here.
     */
    @Override
    public <X extends DungeonStateView> X createGenericNode(Bus bus, int index, int flags) {
        // The input bus is matched by reference to the context's bus object, not by id; buses 4 to
        // 7 are matched by id.
        if (bus == this.context.inputBus) {
            // The send node comes from newSendNode, so overriding that factory changes what is
            // filled here. The node name is the parameter name plus a fixed encoded suffix.
            DungeonState sendNode = this.newSendNode(bus, index, flags);
            String name = this.getParamName(StringDecoder.decode(-6972944820432L), bus, index);
            DungeonStateView node = this.createNode(name.concat(StringDecoder.decode(-7028779395280L)), flags);
            sendNode.copyFrom(node);

            return (X)sendNode;
        } else if (bus.id == 5 || bus.id == 4 || bus.id == 6 || bus.id == 7) {
            DungeonState sendNode = this.newSendNode(bus, index, flags);
            // For buses 4 to 7 the name wraps the bus and index between two encoded parts, with no
            // suffix appended afterwards.
            String name = this.buildIndexedName(StringDecoder.decode(-7097498872016L), bus, index, StringDecoder.decode(-7153333446864L));
            DungeonStateView node = this.createNode(name, flags);
            sendNode.copyFrom(node);

            return (X)sendNode;
        } else {
            return null;
        }
    }

    @Override
    public final <X extends DungeonStateView> X createExtendedNode(Bus bus, int index, int flags) {
        if (bus == this.context.inputBus) {
            // The name is put together from three encoded parts around the index. A fresh
            // SendingCommand is handed to getOrCreateIndexedNode along with the name and flags.
            String name = AhnetNodeBuilder.buildName(StringDecoder.decode(-6874160572624L), StringDecoder.decode(-6904225343696L), index, StringDecoder.decode(-6968649853136L));

            return (X)this.getOrCreateIndexedNode(name, flags, new SendingCommand());
        } else {
            return null;
        }
    }

    public DLiveModel(NodeRegistry registry, EffectBase base) {
        super(registry, base);
    }
}
