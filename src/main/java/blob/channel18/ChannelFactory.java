/*
 * Supplies two meter displays for the band factory: a gain meter created without a send, and a
 * level meter bound to the given send that reads -100 unless its index is 1.
 */
package blob.channel18;

import blob.send.ChannelSend;
import blob.binding4.PropertyFactory;
import blob.param.curve.FloatMapper;
import blob.effects5.CombinatorFx;

public final class ChannelFactory implements CombinatorFx.BandFactory {

    @Override
    public FloatMapper createMeterDisplay(PropertyFactory.IntValueBinding info) {
        return new ChannelGainMeter(null, info);
    }

    @Override
    public FloatMapper createBandDisplay(ChannelSend target, PropertyFactory.IntValueBinding info) {
        return new ChannelLevelMeter(target, info);
    }
}
