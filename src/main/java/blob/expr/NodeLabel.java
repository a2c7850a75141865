/*
 * Derives two identifiers for a channel strip from its location type and zero-based index: a group
 * key and a packed code. Both switch on the same type numbers and offset the index by bus counts
 * from the mixer layout, so strips of different types land on distinct positions. Types 2, 3 and
 * 5, and any unlisted type, fall back to the superclass group key or to a code of 0.
 */
package blob.expr;

import blob.siseries.InstructionDecoder;
import blob.effects16.EffectTypeAdapter;
import blob.mixer20.BaseChannel;
import blob.mixer6.MixerModel;
import blob.strips4.ChannelStrip;

public class NodeLabel extends InstructionDecoder {

    public NodeLabel(ChannelStrip channelStrip) {
        super(channelStrip);
    }

    @Override
    public final String getGroup() {
        MixerModel mixerModel = this.layout;
        ChannelStrip channelStrip = this.state;
        int lsOf = EffectTypeAdapter.packIndex(0, 62);
        int dmOf = EffectTypeAdapter.packIndex(0, 63);
        switch (channelStrip.location.type) {
            case 0:
                return EffectTypeAdapter.pairKey(lsOf, channelStrip.index + 1);
            case 1:
                // Indices become 1-based, and type 1 continues after the input strips: with 16
                // inputs, index 0 of type 1 pairs with 17.
                return EffectTypeAdapter.pairKey(lsOf, channelStrip.index + mixerModel.inputBus.count + 1);
            case 2:
            case 3:
            case 5:
            default:
                return super.getGroup();
            case 4:
                return EffectTypeAdapter.pairKey(dmOf, channelStrip.index + 1);
            case 6:
                // Type 6 uses its own packed code and only odd values, two per strip, so index 3
                // gives 7.
                return EffectTypeAdapter.pairKey(EffectTypeAdapter.packIndex(0, 64), (channelStrip.index * 2) + 1);
            case 7:
                return EffectTypeAdapter.pairKey(dmOf, channelStrip.index + mixerModel.mixBus.count + 1);
        }
    }

    @Override
    public final int getCodeBase() {
        MixerModel model = this.layout;
        BaseChannel dcaBus = model.dcaBus;
        BaseChannel aux = model.mixBus;
        BaseChannel mix = model.auxBus;
        BaseChannel fxReturn = model.inputBus;
        // strips of later bus types are offset by the sizes of the buses before them
        int codeBase = (dcaBus.count / 2) + 66;
        ChannelStrip ms = this.state;
        switch (ms.location.type) {
            case 0:
                return EffectTypeAdapter.packIndex(0, codeBase + ms.index);
            case 1:
                return EffectTypeAdapter.packIndex(0, codeBase + fxReturn.count + ms.index);
            case 2:
            case 3:
            case 5:
            default:
                return 0;
            case 4:
                return EffectTypeAdapter.packIndex(0, codeBase + fxReturn.count + mix.count + ms.index);
            case 6:
                // Type 6 comes after the matrix bus as well, while type 7 stops after the mix bus.
                return EffectTypeAdapter.packIndex(0, codeBase + fxReturn.count + mix.count + aux.count + model.matrixBus.count + ms.index);
            case 7:
                return EffectTypeAdapter.packIndex(0, codeBase + fxReturn.count + mix.count + aux.count + ms.index);
        }
    }
}
