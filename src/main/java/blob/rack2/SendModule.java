/*
 * Builds a send track addressed at the bus's last slot, offset + count − 1; offset 8 with count 4
 * gives 11. Its level is a float preference labelled with the alt label of the bus offset, shaped
 * by the "mSend" curve, and registered with the channel's engine.
 */
package blob.rack2;

import blob.binding7.Slot;
import blob.dynamics16.PlaybackBuilder;
import blob.strip6.BaseEqualizerBuilder;
import blob.mixaddr.ParamAddresses;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer20.Bus;
import blob.param4.Parameter2;

public final class SendModule extends PlaybackBuilder<BaseEqualizerBuilder> {
    public SendModule(BaseEqualizerBuilder channel) {
        super(channel);
    }

    @Override
    public final SendTrack createVoice(Bus bus, ChannelStrip strip)
    {
        BaseEqualizerBuilder mixer = this.factory;
        ParamAddresses factory = mixer.bandNames;
        Bus bus2 = bus;
        final SendTrack res = new SendTrack(bus2.offset + bus2.count - 1);
        String altLabel = factory.getAltLabel(bus2.offset);
        final Parameter2 mSend = this.curves.getCurve("mSend");
        final Slot<Float> level = this.paramFactory.floatPref(altLabel, mSend);
        res.setLevel(level);
        mixer.engine.put(level);
        return res;
    }
}
