package blob.devices;

import blob.forwarding.ForwardingDevice;
import blob.factory5.NodeFactory;
import blob.factory6.ScreenFactory;
import blob.gainmix.ViewModelWrapper;
import blob.mixer26.MixerPlugin;
import blob.mixers.MixerModel;
import blob.processor.ProcessorFactory;
import blob.uihints.AndroidMeterView;

/**
 * Devices of the type codes 2, 10, 14 and 30; kind picks the decoder. Kind 1's consoles register
 * the preset manager and effect modules that MixerPlugin reads; kind 3's sessions share the effect
 * rack that NodeFactory's screens serve.
 */
public final class DeviceFactory extends ForwardingDevice
{
	public final int kind;

	public DeviceFactory(MixerModel model, int kind)
	{
		super(model);
		this.kind = kind;
	}

	@Override
	public final ProcessorFactory createDecoder(AndroidMeterView bridge)
	{
		// 1 and 3 are special cases; 0, 2 and any other value get the plain ScreenFactory.
		switch (kind)
		{
		case 1:
			return new MixerPlugin(bridge);
		case 3:
			return new NodeFactory(new ViewModelWrapper(bridge));
		default:
			return new ScreenFactory(bridge);
		}
	}
}
