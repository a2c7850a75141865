/*
 * Changes the Avantis node builders for an extended console. It uses a different root state class,
 * send nodes backed by a DefaultParamSet, other processor, filter and label node classes, and
 * ExtendedOffsetTable for settings. Most route nodes bind a TableLayout of config data under slot
 * 101 beside the usual node, and buses with ids 101 and 102 get their own layouts and type names.
 * Route dispatch here is by bus.id rather than bus.type, and unmatched ids fall back to the
 * parent.
 */
package blob.avantis;

import blob.mixaddr.ParamAddresses;
import blob.codes.ActionMessageCodes;
import blob.codes.AltStringCodes;
import blob.codes.ChannelSenderCodes;
import blob.codes.OffsetCodesB;
import blob.codes.MessageCodes;
import blob.codes.SectionCodesHigh;
import blob.codes.StringCodes;
import blob.command.AhnetBaseCommand;
import blob.command.AhnetFinalCommand;
import blob.devson.DevsonObject;
import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.adapter2.EqBandAdapter;
import blob.mixer.layout.AvantisMixer;
import blob.mixer20.Bus;
import blob.layouts2.ModeLayout;
import blob.dungeon.state.DungeonState;
import blob.allenheath.DefaultParamSet;
import blob.params.ParamSet;
import blob.params.SidechainSource;
import blob.ahnet2.NodeRegistry;
import blob.layout6.BaseLayout;
import blob.strings.StringDecoder;
import blob.text.DynamicLayoutExt;
import blob.text.ExtendedLayout;
import blob.text.LocalizedStrings;
import blob.text.OffsetLayout;
import blob.text.TableLayout;

public final class ExtendedAvantisFactory extends AvantisConsoleFactory {

    public ExtendedAvantisFactory(NodeRegistry registry, EffectBase context, DevsonObject devson) {
        super(registry, context, devson);
    }

    @Override
    public final DungeonState createState() {
        return new OffsetCodesB();
    }

    @Override
    public final MessageCodes newSendNode(Bus bus, int index, int listenerCount) {
        ParamSet paramSet = new DefaultParamSet();
        // The send parameters are first filled from the node named by getParamName for this bus
        // and index, then wrapped in ActionMessageCodes.
        paramSet.copyFrom(createNode(getParamName(StringDecoder.decode(-5177648490704L), bus, index), listenerCount));
        return new ActionMessageCodes(paramSet);
    }

    @Override
    public final StringCodes newProcessorNode() {
        return new AltStringCodes();
    }

    @Override
    public final SidechainSource newFilterNode() {
        return new SectionCodesHigh(1);
    }

    @Override
    public final BaseLayout createSettings() {
        return new ExtendedOffsetTable(getNode(StringDecoder.decode(-5233483065552L)), context);
    }

    @Override
    public final ParamAddresses createRouteNode(Bus bus, int index, int listenerCount) {
        // The context must be an AvantisMixer or this cast throws ClassCastException. The switch
        // tests bus.id, while the parent tests bus.type.
        AvantisMixer mixer = (AvantisMixer) context;
        switch (bus.id) {
            case 101: {
                // Type 101 ignores the bus that is passed and lays out on mixer.ufxSend (bus id 101).
                ModeLayout layout = new ModeLayout(mixer, mixer.ufxSend, index, 1);
                layout.copyFrom(getNode(StringDecoder.decode(-5400986790096L)));
                return layout;
            }
            case 102: {
                // Bus 102 builds a TableLayout with 256 and binds it under 101 to a
                // LocalizedStrings at the doubled index, so index 2 lays out at 4.
                TableLayout aliasLayout = new TableLayout(mixer, bus, index, 256);
                aliasLayout.copyFrom(getNode(StringDecoder.decode(-5486886136016L)));
                LocalizedStrings layout = new LocalizedStrings(mixer, bus, index * 2);
                layout.bind(101, aliasLayout);
                layout.copyFrom(getNode(StringDecoder.decode(-5628620056784L)));
                return layout;
            }
            case 3: {
                // Id 3 pairs channels the same way, using a TableLayout built with 512 and the
                // shared node from createPairedNode.
                TableLayout configLayout = new TableLayout(mixer, bus, index, 512);
                configLayout.copyFrom(getNode(StringDecoder.decode(-5723109337296L)));
                ExtendedLayout layout = new ExtendedLayout(mixer, index * 2);
                layout.bind(101, configLayout);
                layout.copyFrom(createPairedNode(0, index));
                return layout;
            }
            case 4:
            case 5:
            case 6:
            case 7: {
                // Ids 4 to 7 build their table with 896, and getChannelIndex leaves their index
                // unshifted, since only stereo type 2 buses are shifted.
                TableLayout configLayout = new TableLayout(mixer, bus, index, 896);
                configLayout.copyFrom(getNode(StringDecoder.decode(-5843368421584L)));
                DynamicLayoutExt layout = new DynamicLayoutExt(mixer, bus, getChannelIndex(bus, index));
                layout.bind(101, configLayout);
                layout.copyFrom(createPanNode());
                return layout;
            }
            case 0: {
                // Id 0 binds two layouts, the 1536 table under 101 and the input send info under
                // 7. Unlike the parent's type 0 case, it lays out on the bus passed in.
                TableLayout configLayout = new TableLayout(mixer, bus, index, 1536);
                configLayout.copyFrom(getNode(StringDecoder.decode(-5297907574992L)));
                ParamAddresses sendInfo = getSendInfo(index);
                OffsetLayout layout = new OffsetLayout(mixer, bus, index);
                layout.bind(101, configLayout);
                layout.bind(7, sendInfo);
                layout.copyFrom(createRootNode());
                return layout;
            }
            default:
                // The parent then switches on bus.type, so a bus whose id is unmatched here but
                // whose type is 0, 2 or 3 to 8 still gets a parent layout.
                return super.createRouteNode(bus, index, listenerCount);
        }
    }

    @Override
    public final AhnetBaseCommand newLabelNode(int index) {
        // Label nodes become AhnetFinalCommand, which the AhnetBaseCommand return type accepts.
        return new AhnetFinalCommand(getNode(EqBandAdapter.appendEncoded(-5937857702096L, new StringBuilder(), index, 1)));
    }

    @Override
    public final String getTypeName(Bus bus) {
        // Names for the extra buses 101 and 102 (ids, as every other reader of the ufx buses takes
        // them); other buses take the parent's name.
        switch (bus.id) {
            case 101:
                return StringDecoder.decode(-6002282211536L);
            case 102:
                return StringDecoder.decode(-6131131230416L);
            default:
                return super.getTypeName(bus);
        }
    }

    @Override
    public final <X extends DungeonStateView> X createExtendedNode(Bus bus, int index, int listenerCount) {
        if (bus == context.inputBus) {
            // A second node is built first and handed to ChannelSenderCodes, which becomes the
            // node object of the indexed extended node.
            DungeonStateView configStateView = createNode(buildName(StringDecoder.decode(-4915655485648L), StringDecoder.decode(-4945720256720L), index, StringDecoder.decode(-5010144766160L)), listenerCount);
            return (X) getOrCreateIndexedNode(buildName(StringDecoder.decode(-5014439733456L), StringDecoder.decode(-5044504504528L), index, StringDecoder.decode(-5108929013968L)), listenerCount, new ChannelSenderCodes(configStateView));
        }
        return null;
    }
}
