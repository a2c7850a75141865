package blob.profiles;

import blob.console.ConsoleFactory;
import blob.factory2.NodeFactory;
import blob.forwarding.ForwardingDevice;
import blob.mixer22.MixerEngineFactory;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;

/**
 * Devices whose decoder is a MixerEngineFactory over the NodeFactory screens (headamp setup,
 * security, Ultranet and the other routing pages); kind 1 takes the ConsoleFactory subclass.
 */
public final class ProfileFactory extends ForwardingDevice {
    public final int kind;

    public ProfileFactory(MixerModel model, int kind) {
        super(model);
        this.kind = kind;
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView bridge) {
        switch (kind) {
            case 0:
                return new MixerEngineFactory(new NodeFactory(bridge, 1), model.getProfile());
            case 1:
                return new ConsoleFactory(new NodeFactory(bridge, 1), model.getProfile());
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
