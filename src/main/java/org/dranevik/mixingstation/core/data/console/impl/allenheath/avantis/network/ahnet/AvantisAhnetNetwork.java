/*
 * Supplies the Avantis variant of the protocol factory. It passes the node registry and context to
 * the parent and chooses which code objects are created for the state and for send, filter and
 * channel nodes. The stored settings object decides which state type createState returns.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.avantis.network.ahnet;

import blob.avantis.AvantisProtocolFactory;
import blob.codes.ChannelBaseCodes;
import blob.codes.ExtendedMessageCodes;
import blob.codes.MessageCodes;
import blob.codes.OffsetCodes;
import blob.codes.OffsetCodesA;
import blob.codes.SectionCodesLow;
import blob.devson.DevsonObject;
import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;
import blob.dungeon.state.DungeonState;
import blob.params.SidechainSource;
import blob.params.ChannelCodeSet;
import blob.ahnet2.NodeRegistry;
import blob.strings.StringDecoder;

public class AvantisAhnetNetwork extends AvantisProtocolFactory {

    static {
        StringDecoder.decode(-4743856793808L);
    }

    public final DevsonObject settings;

    public AvantisAhnetNetwork(NodeRegistry nodeRegistry, EffectBase context, DevsonObject settings) {
        super(nodeRegistry, context);
        this.settings = settings;
    }

    /**
     * Reads a boolean setting that counts as false when absent. When it is true, the result is
     * OffsetCodesA; otherwise it is OffsetCodes.
     */
    @Override
    public DungeonState createState() {
        String settingKey = StringDecoder.decode(-4726676924624L);
        if (this.settings.getBoolean(settingKey, false)) {
            return new OffsetCodesA();
        } else {
            return new OffsetCodes();
        }
    }

    /**
     * Ignores bus, busBase and index and returns a new ExtendedMessageCodes on each call.
     */
    @Override
    public MessageCodes newSendNode(Bus bus, int busBase, int index) {
        return new ExtendedMessageCodes();
    }

    @Override
    public SidechainSource newFilterNode() {
        return new SectionCodesLow(1);
    }

    /**
     * Declared final, so subclasses cannot change the channel node type.
     */
    @Override
    public final ChannelCodeSet newChannelNode() {
        return new ChannelBaseCodes();
    }


}
