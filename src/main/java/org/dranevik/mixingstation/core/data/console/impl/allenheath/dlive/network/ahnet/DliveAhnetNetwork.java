/*
 * Adapts the dLive console model to the ahnet node registry by overriding how bindings, tables,
 * requests, states and route layouts are built. Most factories look up a node by a name formed
 * from an encoded string plus a bus type name, a bus base or an index. They then wrap or copy that
 * node into a specific table or request object. Buses with ids 101 and 102 get their own type
 * names, and id 101 also gets its own prefix for the optional tables. createRouteNode picks a
 * layout per bus id and falls back to the parent for any other id.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.dlive.network.ahnet;

import blob.parameters2.ParameterCalculator;
import blob.codes.MessageCodes;
import blob.codes.StringCodes;
import blob.command.AhnetBaseCommand;
import blob.command.AhnetSendMessageCommand;
import blob.dlive.DliveConsole;
import blob.dlive2.DLiveModel;
import blob.dlive2.DLiveNode;
import blob.dlive2.DLiveOffsetAddressMap;
import blob.effects.quad.EffectBase;
import blob.allenheath.BusIdMap;
import blob.allenheath.DefaultParamSet;
import blob.allenheath.ExtendedIndexedIdMap;
import blob.allenheath.MessageParamIdMap;
import blob.allenheath.NameTable;
import blob.allenheath.PrimaryTable;
import blob.allenheath.SecondaryTable;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;
import blob.dungeon.state.DungeonState;
import blob.params.SidechainSource;
import blob.ahnet2.NodeRegistry;
import blob.ahnetrequests.GeneralRequest;
import blob.ahnetrequests.MethodRequestVariant;
import blob.ahnetrequests.NameRequest;
import blob.layouts2.ExtendedLayout;
import blob.layouts2.ExtendedPageTable;
import blob.layouts2.GridTable;
import blob.layouts2.RowTable;
import blob.layouts2.WideLayout;
import blob.layout6.BaseLayout;
import blob.dungeon.state.DungeonStateView;
import blob.strings.StringDecoder;
import blob.text.TableLayout;
import blob.adapter2.EqBandAdapter;

public class DliveAhnetNetwork extends DLiveModel {

    static {
        StringDecoder.decode(-9348061735120L);
        StringDecoder.decode(-9438256048336L);
        StringDecoder.decode(-9549925198032L);
        StringDecoder.decode(-9610054740176L);
        StringDecoder.decode(-9661594347728L);
    }


    public DliveAhnetNetwork(NodeRegistry nodeRegistry, EffectBase context) {
        super(nodeRegistry, context);
    }

    /**
     * Appends an encoded suffix to the bus type name and looks up that node. Because getTypeName
     * special-cases ids 101 and 102, those buses bind to differently named nodes. The DLiveNode
     * wraps the node together with context, bus and busBase.
     */
    @Override
    public final ParameterCalculator createBinding(Bus bus, int busBase) {
        String nodeName = this.getTypeName(bus).concat(StringDecoder.decode(-7836233246928L));
        DungeonStateView stateView = this.getNode(nodeName);
        return new DLiveNode(this.context, stateView, bus, busBase);
    }

    @Override
    public final PrimaryTable createOptionalA(Bus bus, int busBase, int index) {
        if (bus.id == 101) {
            String nodeName = EqBandAdapter.appendEncoded(-8235665205456L, new StringBuilder(), busBase, 1);
            return this.getOrCreateIndexedNode(nodeName, index, new PrimaryTable());
        }

        String nodeName = EqBandAdapter.appendEncoded(-8351629322448L, new StringBuilder(), busBase, 1);
        return this.getOrCreateIndexedNode(nodeName, index, new PrimaryTable());
    }

    @Override
    public final SecondaryTable createOptionalB(Bus bus, int busBase, int index) {
        if (bus.id == 101) {
            String nodeName = EqBandAdapter.appendEncoded(-8497658210512L, new StringBuilder(), busBase, 1);
            return this.getOrCreateIndexedNode(nodeName, index, new SecondaryTable());
        }

        String nodeName = EqBandAdapter.appendEncoded(-8643687098576L, new StringBuilder(), busBase, 1);
        return this.getOrCreateIndexedNode(nodeName, index, new SecondaryTable());
    }

    @Override
    public final AhnetSendMessageCommand getOptionInfo(int index) {
        // Builds the node name from an encoded prefix and the index, then wraps that node in a
        // GeneralRequest.
        String nodeName = EqBandAdapter.appendEncoded(-8175535663312L, new StringBuilder(), index, 1);
        return new GeneralRequest(this.getNode(nodeName));
    }

    @Override
    public final String getTypeName(Bus bus) {
        // Ids 101 and 102 each get a dedicated name; every other id uses the parent's name.
        // createBinding depends on this choice.
        int id = bus.id;
        if (id == 101) {
            return StringDecoder.decode(-7922132592848L);
        }
        if (id == 102) {
            return StringDecoder.decode(-8033801742544L);
        }
        return super.getTypeName(bus);
    }

    @Override
    public final DungeonState createState() {
        return new ExtendedIndexedIdMap();
    }

    @Override
    public MessageCodes newSendNode(Bus bus, int busBase, int index) {
        // Builds a parameter name from an encoded base, the bus and busBase, and creates the node
        // at the given index. Its contents are copied into a new DefaultParamSet, which is wrapped
        // in a MessageParamIdMap.
        DefaultParamSet paramSet = new DefaultParamSet();
        paramSet.copyFrom(this.createNode(this.getParamName(StringDecoder.decode(-8768241150160L), bus, busBase), index));
        return new MessageParamIdMap(paramSet);
    }

    @Override
    public final BaseLayout createSettings() {
        // Wraps the parent's settings layout in a DLiveOffsetAddressMap, passing the model's
        // context.
        return new DLiveOffsetAddressMap(super.createSettings(), this.context);
    }

    @Override
    public final MethodRequestVariant createIntNode(int index) {
        return new MethodRequestVariant(this.getNode(EqBandAdapter.appendEncoded(-8123996055760L, new StringBuilder(), index, 1)));
    }

    @Override
    public final StringCodes newProcessorNode() {
        return new NameTable();
    }

    @Override
    public final ParamAddresses getSendInfo(int index) {
        return null;
    }

    @Override
    public final AhnetBaseCommand newLabelNode(int index) {
        // Wraps the label node built by the parent in a NameRequest.
        return new NameRequest(super.newLabelNode(index));
    }

    @Override
    public SidechainSource newFilterNode() {
        return new BusIdMap();
    }

    @Override
    public ParamAddresses createRouteNode(Bus bus, int busBase, int index) {
        // The cast runs before the id dispatch. The context must therefore be a DliveConsole for
        // every bus id, including ids handled by the parent, or a ClassCastException is thrown.
        DliveConsole context = (DliveConsole) this.context;
        int busType = bus.id;
        if (busType == 0) {
            // For bus id 0, a TableLayout of size 2048 is filled from a named node, then bound
            // under 101 into a WideLayout. The WideLayout itself is filled from the root node.
            TableLayout subLayout = new TableLayout(context, bus, busBase, 2048);
            subLayout.copyFrom(this.getNode(StringDecoder.decode(-8824075725008L)));

            WideLayout mainLayout = new WideLayout(context, bus, busBase);
            mainLayout.bind(101, subLayout);
            mainLayout.copyFrom(this.createRootNode());

            return mainLayout;
        }
        if (busType == 101) {
            RowTable rowTable = new RowTable(context, bus, busBase);
            rowTable.copyFrom(this.getNode(StringDecoder.decode(-8909975070928L)));
            return rowTable;
        }
        if (busType == 102) {
            TableLayout subLayout = new TableLayout(context, bus, busBase, 256);
            subLayout.copyFrom(this.getNode(StringDecoder.decode(-8978694547664L)));

            // The grid uses twice the bus base, so busBase 3 becomes 6. The ExtendedLayout for bus
            // id 3 doubles it the same way.
            GridTable gridTable = new GridTable(context, bus, busBase * 2);
            gridTable.bind(101, subLayout);
            gridTable.copyFrom(this.getNode(StringDecoder.decode(-9090363697360L)));
            return gridTable;
        }
        if (busType == 3) {
            // Bus id 3 uses a size of 512, and the outer layout is filled from the paired node
            // built with 0 and busBase.
            TableLayout subLayout = new TableLayout(context, bus, busBase, 512);
            subLayout.copyFrom(this.getNode(StringDecoder.decode(-9167673108688L)));

            ExtendedLayout extendedLayout = new ExtendedLayout(context, busBase * 2);
            extendedLayout.bind(101, subLayout);
            extendedLayout.copyFrom(this.createPairedNode(0, busBase));
            return extendedLayout;
        }
        // Bus ids 4 through 7 share one path with a size of 1024. The page table is positioned by
        // getChannelIndex and filled from the pan node.
        if (busType == 4 || busType == 5 || busType == 6 || busType == 7) {
            TableLayout subLayout = new TableLayout(context, bus, busBase, 1024);
            subLayout.copyFrom(this.getNode(StringDecoder.decode(-9270752323792L)));

            ExtendedPageTable pageTable = new ExtendedPageTable(context, bus, this.getChannelIndex(bus, busBase));
            pageTable.bind(101, subLayout);
            pageTable.copyFrom(this.createPanNode());
            return pageTable;
        }
        return super.createRouteNode(bus, busBase, index);
    }

}
