package blob.descriptors;

import blob.effects13.ChannelStripFactory;
import blob.factory6.ScreenFactory;
import blob.forwarding.ForwardingDevice;
import blob.gainmix.ViewModelWrapper;
import blob.mixer7.EffectFactory;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;

/**
 * Picks the decoder by kind. Kind 2 (console 12) gets the plain ScreenFactory, as the kinds that
 * DeviceFactory names no decoder for do.
 */
public final class DescriptorFactory extends ForwardingDevice
{
	public final int kind;

	public DescriptorFactory(MixerModel model, int kind)
	{
		super(model);
		this.kind = kind;
	}

	@Override
	public final ProcessorFactory createDecoder(AndroidMeterView bridge)
	{
		switch (kind)
		{
		case 0:
			return new ChannelStripFactory(new EffectFactory(bridge), model.getProfile());
		case 1:
			return new blob.dynamics12.ProcessorFactory(new ViewModelWrapper(bridge), model.getProfile());
		default:
			return new ScreenFactory(bridge);
		}
	}
}
