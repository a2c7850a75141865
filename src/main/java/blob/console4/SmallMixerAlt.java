/*
 * The 12-input variant with a 12-input router and fixed input channels. The class and both of its
 * overrides are final.
 */
package blob.console4;

import blob.values.ValueHolder;
import blob.aj.FixedInputChannel;
import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.routing3.FxRoutingBase;
import blob.routing3.Inputs12Routing;

/**
 * 12input preset
 */
public final class SmallMixerAlt extends SmallMixer {
	public SmallMixerAlt(Binding in) {
		super(in);
	}

	@Override
	public final FxRoutingBase createRouter() {
		return new Inputs12Routing(this);
	}

	@Override
	public final ValueHolder createPortRoute(int i, ProcessorModule mod) {
		return new FixedInputChannel(this, mod, i);
	}
}
