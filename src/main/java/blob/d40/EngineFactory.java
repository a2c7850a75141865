/*
 * ForwardingDevice built on a mixer model; each createDecoder call returns a new ChannelFactory
 * wrapping the given meter view.
 */
package blob.d40;

import blob.channel3.ChannelFactory;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;
import blob.mixers.MixerModel;
import blob.forwarding.ForwardingDevice;

public final class EngineFactory extends ForwardingDevice {
    public EngineFactory(MixerModel mixerModel, int i) {
        super(mixerModel);
    }

    @Override // blob.forwarding.ForwardingDevice
    public final ProcessorFactory createDecoder(AndroidMeterView androidMeterView) {
        return new ChannelFactory(androidMeterView);
    }
}
