/*
 * Device that picks which processor factory to build from a kind code given at construction. Each
 * createDecoder call builds a new object tree wired to the given meter view.
 */
package blob.provider;

import blob.forwarding.ForwardingDevice;
import blob.presets9.FollowPreset;
import blob.mixersetup.RoutingViewFactory;
import blob.console5.ModuleRegistry;
import blob.gainmix.ViewModelWrapper;
import blob.uihints.AndroidMeterView;
import blob.mixers.MixerModel;
import blob.effects9.EffectRegistry;
import blob.device6.DeviceModule;
import blob.factory2.NodeFactory;
import blob.values2.ValueHolder;
import blob.processor.ProcessorFactory;
import blob.modes.FollowSoloMode;
import blob.actionlist.ActionRegistry;

public class SourceFactory extends ForwardingDevice
{
	public final int kind;
	
	public SourceFactory(MixerModel model, int kind)
	{
		super(model);
		this.kind = kind;
	}
	
	@Override
	public final ProcessorFactory createDecoder(AndroidMeterView bridge)
	{
		// Kinds 0 and 2 pair their view object with a new FollowSoloMode, and kind 1 pairs it with
		// a FollowPreset. Any other value, negatives included, falls through to ActionRegistry.
		switch (kind)
		{
		case 0:
			return
				new ModuleRegistry
					(new RoutingViewFactory(bridge, 1),
					new FollowSoloMode());
		case 1:
			return
				new EffectRegistry
					(new NodeFactory(bridge, 0),
					new FollowPreset());
		case 2:
			return
				new DeviceModule
					(new ValueHolder(bridge),
					new FollowSoloMode());
		default:
			return
				new ActionRegistry(new ViewModelWrapper(bridge));
		}
	}
}
