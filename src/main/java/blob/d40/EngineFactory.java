package blob.d40;

import blob.channel3.ChannelFactory;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;
import blob.mixers.MixerModel;
import blob.t20.EngineFactoryBase;

public final class EngineFactory extends EngineFactoryBase {
    public EngineFactory(MixerModel mixerModel, int i) {
        super(mixerModel, i);
    }

    @Override // blob.t20.EngineFactoryBase
    public final ProcessorFactory createProcessorFactory(AndroidMeterView androidMeterView) {
        return new ChannelFactory(androidMeterView);
    }
}
