/*
 * Wraps a mixer model as a forwarding device and overrides only decoder creation, building a meter
 * processor factory from the meter view wrapped in a view model plus a new follow preset.
 */
package blob.factory;

import blob.forwarding.ForwardingDevice;
import blob.gainmix.ViewModelWrapper;
import blob.uihints.AndroidMeterView;
import blob.meterprocessor.MeterProcessorFactory;
import blob.mixers.MixerModel;
import blob.presets9.FollowPreset;
import blob.processor.ProcessorFactory;

public final class PresenterFactory extends ForwardingDevice {

    public PresenterFactory(MixerModel device) {
        super(device);
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView meterView) {
        return new MeterProcessorFactory(new ViewModelWrapper(meterView), new FollowPreset());
    }

}
