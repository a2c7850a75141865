/*
 * Adds ids 60 to 64 on top of ExtendedFx, so a FullFx module resolves ids 1 to 64. The effects are
 * looked up in layers: FxProcessor first, then ExtendedFx for 57 to 59, and finally this class.
 * Because getInfos in FxProcessor calls getEffect on the actual object and loops up to 64, these
 * five ids appear in a FullFx module's list.
 */
package blob.effects4;

import blob.binding.Effect;
import blob.binding.NoEffect;
import blob.effects6.BusChannel;
import blob.effects6.EvenChannel;
import blob.effects6.MasteringChannelEffect;
import blob.effects6.SoulChannel;
import blob.effects6.VintageChannel;
import blob.session12.MixerSessionBase;

public final class FullFx extends ExtendedFx
{
    public FullFx(FxBank root, int index, MixerSessionBase session) {
        super(root, index, session);
    }

    @Override
    public final Effect<?> getEffect(int index) {
        Effect<?> ef = super.getEffect(index);
        if(!(ef instanceof NoEffect))
            return ef;
        switch(index) {
        default:
            return new NoEffect(this);

        case 60: // '<'
            return new EvenChannel(this);

        case 61: // '='
            return new SoulChannel(this);

        case 62: // '>'
            return new VintageChannel(this);

        case 63: // '?'
            return new BusChannel(this);

        case 64: // '@'
            return new MasteringChannelEffect(this);
        }
    }
}
