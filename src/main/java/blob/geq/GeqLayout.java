/*
 * Maps an effect index to the effect object for a GEQ bank and lists which indices the bank
 * offers. Index 1 gives Geq31, 2 gives Flex15Geq and 4 gives Peq. Any other index gives a
 * BypassModule.
 */
package blob.geq;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.effects.EffectBank;
import blob.mixsession.MixerBase;
import blob.pitch.BypassModule;
import blob.channelstrip5.ChannelStripGroup;

import java.util.ArrayList;
import java.util.Arrays;

public final class GeqLayout extends EffectBank
{
    @Override
    public final Effect<?> getEffect(int index)
    {
        switch(index)
        {
            case 1:
                // The index is also passed on as the band count, so case 1 gives a Geq31 with one
                // band and case 2 gives a Flex15Geq with two.
                return new Geq31(this, index);
            case 2:
                return new Flex15Geq(this, index);
            case 4:
                return new Peq(this);
        }
        // Index 0, 3 and any value not in the switch land here.
        return new BypassModule(this);
    }

    @Override
    public final EffectInfo[] getInfos()
    {
        ArrayList<EffectInfo> infos = new ArrayList<EffectInfo>();
        infos.addAll(Arrays.asList(getEffectRange(0, 2)));
        // The second range starts and ends at 4, so index 3 falls between the two listed ranges.
        infos.addAll(Arrays.asList(getEffectRange(4, 4)));
        return infos.toArray(new EffectInfo[0]);
    }

    public GeqLayout(ChannelStripGroup p, int v, int kind, MixerBase mixerBase)
    {
        super(p, v, kind, mixerBase);
    }
}
