/*
 * Supplies processors for a forwarding device: each createDecoder call wraps the given engine in a
 * new ViewModelWrapper and returns a new EffectFactory built with a fresh FollowPreset.
 */
package blob.compressor8;

import blob.mixers.MixerModel;
import blob.deess.EffectFactory;
import blob.gainmix.ViewModelWrapper;
import blob.forwarding.ForwardingDevice;
import blob.uihints.AndroidMeterView;
import blob.presets9.FollowPreset;
import blob.processor.ProcessorFactory;

public final class CompressorFactory extends ForwardingDevice {

    public CompressorFactory(MixerModel mixer) {
        super(mixer);
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView engine) {
        ViewModelWrapper context = new ViewModelWrapper(engine);
        return new EffectFactory(context, new FollowPreset());
    }
}
