package blob.variants;

import blob.forwarding.ForwardingDevice;
import blob.mixer26.MixerPlugin;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;

/**
 * Device for the model of type code 4; its decoder is a MixerPlugin, whose view factory holds the
 * stereo and mixer config screens of that console family.
 */
public final class VariantFactory extends ForwardingDevice
{
	public VariantFactory(MixerModel model)
	{
		super(model);
	}

	@Override
	public final ProcessorFactory createDecoder(AndroidMeterView bridge)
	{
		return new MixerPlugin(bridge);
	}
}
