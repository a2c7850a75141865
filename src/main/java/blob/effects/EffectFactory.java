package blob.effects;

import blob.factory2.NodeFactory;
import blob.forwarding.ForwardingDevice;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;

/**
 * Device whose decoder adds the de-esser processor; its view factory opens the de-esser screen
 * (id 101). Kind 1 has no decoder yet: its model class stands in no file.
 */
public final class EffectFactory extends ForwardingDevice {
    public final int kind;

    public EffectFactory(MixerModel model, int kind) {
        super(model);
        this.kind = kind;
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView bridge) {
        switch (kind) {
            case 0:
                return new blob.deess.EffectFactory(new NodeFactory(bridge, 0), model.getProfile());
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
