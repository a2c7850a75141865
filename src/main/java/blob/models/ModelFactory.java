package blob.models;

import blob.effects13.ChannelStripFactory;
import blob.forwarding.ForwardingDevice;
import blob.mixer26.MixerPlugin;
import blob.mixer29.MixerFactory;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.ui2.ComponentFactory;
import blob.uihints.AndroidMeterView;

/**
 * Devices whose decoder is a ChannelStripFactory or its MixerPlugin subclass; kind picks which.
 */
public final class ModelFactory extends ForwardingDevice {
    public final int kind;

    public ModelFactory(MixerModel model, int kind) {
        super(model);
        this.kind = kind;
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView bridge) {
        switch (kind) {
            case 0:
                return new MixerPlugin(bridge);
            case 1:
                return new ChannelStripFactory(new MixerFactory(bridge), model.getProfile());
            default:
                return new ChannelStripFactory(new ComponentFactory(bridge), model.getProfile());
        }
    }
}
