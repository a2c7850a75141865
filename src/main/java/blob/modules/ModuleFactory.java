package blob.modules;

import blob.console5.ModuleRegistry;
import blob.forwarding.ForwardingDevice;
import blob.mixersetup.RoutingViewFactory;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;

/**
 * Device for the model of type code 1. Its sessions keep the effect and user preset managers that
 * ModuleRegistry reads, so the decoder is a ModuleRegistry with the model's profile.
 */
public final class ModuleFactory extends ForwardingDevice
{
	public ModuleFactory(MixerModel model)
	{
		super(model);
	}

	@Override
	public final ProcessorFactory createDecoder(AndroidMeterView bridge)
	{
		return new ModuleRegistry(new RoutingViewFactory(bridge, 1), model.getProfile());
	}
}
