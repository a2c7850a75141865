/*
 * Maps routes and sends for a console on top of DliveAhnetNetwork. createRouteNode handles bus ids
 * 0, 102, 3 and 4 to 7 itself and hands the rest to the superclass. For 102, 3 and 4 to 7 it first
 * fills a TableLayout range from a named node, binds that range under key 101 into the outer
 * layout, and then fills the outer layout. newSendNode wraps a filled DefaultParamSet in an
 * ExtendedParamIdMap, and newFilterNode returns a VariantIdMap built with 0.
 */
package blob.dlive2;

import blob.codes.MessageCodes;
import blob.dlive.DliveConsole;
import blob.effects.quad.EffectBase;
import blob.adapter2.EqBandAdapter;
import blob.params.SidechainSource;
import blob.layouts2.FinalLayout;
import blob.layouts2.HighPageTable;
import blob.layouts2.SpanLayout;
import blob.layouts2.WideGridTable;
import blob.allenheath.DefaultParamSet;
import blob.allenheath.ExtendedParamIdMap;
import blob.allenheath.VariantIdMap;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;
import blob.ahnet2.NodeRegistry;
import blob.text.TableLayout;
import blob.dungeon.state.DungeonStateView;
import blob.strings.StringDecoder;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.dlive.network.ahnet.DliveAhnetNetwork;

public final class DLiveSecondaryModel extends DliveAhnetNetwork {
    @Override
    public final ParamAddresses createRouteNode(Bus bus, int index, int flags) {
        int group = 0;
        int channel = 0;
        // The context must be a DliveConsole; otherwise this cast throws ClassCastException before
        // any bus id is checked, including for buses left to the superclass.
        DliveConsole console = (DliveConsole) this.context;

        if (bus.id == 0) {
            // Eight channels per group
            group = index / 8;
            // The channel is the remainder within the group, so index 19 gives group 2 and channel
            // 3. The group number is encoded into the node name and the channel goes to the
            // layout.
            channel = index - group * 8;
            SpanLayout layout = new SpanLayout(console, bus, channel);
            String name = EqBandAdapter.appendEncoded(-9777558464720L, new StringBuilder(), group, 1);
            DungeonStateView node = this.getNode(name);
            layout.copyFrom(node);

            return layout;
        } else if (bus.id == 102) {
            // The range sizes differ per bus: 256 here, 512 for bus 3 and 1024 for buses 4 to 7.
            // Each range copies its own named node before it is bound into the outer table.
            TableLayout range = new TableLayout(console, bus, index, 256);
            DungeonStateView rangeNode = this.getNode(StringDecoder.decode(-9897817549008L));
            range.copyFrom(rangeNode);

            // The grid table uses a doubled index, so route index 4 becomes 8, while the range
            // keeps the undoubled index.
            WideGridTable table = new WideGridTable(console, bus, index * 2);
            table.bind(101, range);
            DungeonStateView tableNode = this.getNode(StringDecoder.decode(-10009486698704L));
            table.copyFrom(tableNode);

            return table;
        } else if (bus.id == 3) {
            TableLayout range = new TableLayout(console, bus, index, 512);
            DungeonStateView rangeNode = this.getNode(StringDecoder.decode(-10086796110032L));
            range.copyFrom(rangeNode);

            FinalLayout layout = new FinalLayout(console, index * 2);
            layout.bind(101, range);
            DungeonStateView indexedNode = this.createIndexedNode(0, index);
            layout.copyFrom(indexedNode);

            return layout;
        } else if (bus.id == 4 || bus.id == 5 || bus.id == 6 || bus.id == 7) {
            TableLayout range = new TableLayout(console, bus, index, 1024);
            DungeonStateView rangeNode = this.getNode(StringDecoder.decode(-10189875325136L));
            range.copyFrom(rangeNode);

            // Unlike buses 102 and 3, the page table gets the mapped channel index, and its state
            // comes from the pan node rather than a named node.
            HighPageTable table = new HighPageTable(console, bus, this.getChannelIndex(bus, index));
            table.bind(101, range);
            DungeonStateView panNode = this.createPanNode();
            table.copyFrom(panNode);

            return table;
        } else {
            return super.createRouteNode(bus, index, flags);
        }
    }

    @Override
    public final MessageCodes newSendNode(Bus bus, int index, int flags) {
        DefaultParamSet paramSet = new DefaultParamSet();
        // The parameter name comes from an encoded prefix plus the bus and index, and the flags
        // are passed through to createNode.
        String name = this.getParamName(StringDecoder.decode(-9721723889872L), bus, index);
        DungeonStateView node = this.createNode(name, flags);
        paramSet.copyFrom(node);

        return new ExtendedParamIdMap(paramSet);
    }

    @Override
    public final SidechainSource newFilterNode() {
        return new VariantIdMap(0);
    }

    public DLiveSecondaryModel(NodeRegistry registry, EffectBase base) {
        super(registry, base);
    }
}
