package blob.compressor8;

import blob.mixers.MixerModel;
import blob.compressorproc.CompressorProcessor;
import blob.compressorstate.CompressorState;
import blob.forwarding.ForwardingDevice;
import blob.uihints.AndroidMeterView;
import blob.options.ProcessorOptions;
import blob.processor.ProcessorFactory;

public final class CompressorFactory extends ForwardingDevice {

    public CompressorFactory(MixerModel mixer) {
        super(mixer);
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView engine) {
        CompressorState context = new CompressorState(engine);
        return new CompressorProcessor(context, new ProcessorOptions());
    }
}
