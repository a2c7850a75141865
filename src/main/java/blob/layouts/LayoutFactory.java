package blob.layouts;

import blob.factory6.ScreenFactory;
import blob.forwarding.ForwardingDevice;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;

/**
 * Device for the model of type code 23; its decoder is the plain ScreenFactory.
 */
public final class LayoutFactory extends ForwardingDevice {
    public LayoutFactory(MixerModel model) {
        super(model);
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView bridge) {
        return new ScreenFactory(bridge);
    }
}
