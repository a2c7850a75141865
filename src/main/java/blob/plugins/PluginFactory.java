package blob.plugins;

import blob.effects13.ChannelStripFactory;
import blob.forwarding.ForwardingDevice;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.ui2.ComponentFactory;
import blob.uihints.AndroidMeterView;

/**
 * Device for the model of type code 28, which shows the same meter tabs as the model of type
 * code 5 and gets the same decoder.
 */
public final class PluginFactory extends ForwardingDevice
{
	public PluginFactory(MixerModel model, int kind)
	{
		super(model);
	}

	@Override
	public final ProcessorFactory createDecoder(AndroidMeterView bridge)
	{
		return new ChannelStripFactory(new ComponentFactory(bridge), model.getProfile());
	}
}
