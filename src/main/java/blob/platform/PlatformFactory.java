/*
 * Forwarding device that passes its MixerModel to the superclass and creates an EffectFactory for
 * a given meter view.
 */
package blob.platform;

import blob.factory8.EffectFactory;
import blob.forwarding.ForwardingDevice;
import blob.uihints.AndroidMeterView;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;

public final class PlatformFactory extends ForwardingDevice {

    public PlatformFactory(MixerModel meters) {
        super(meters);
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView meterView) {
        // Combines the given meter view with the profile read from the inherited model at call
        // time.
        return new EffectFactory(meterView, model.getProfile());
    }
}
