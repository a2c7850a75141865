/*
 * Keeps MidMixer's 16-input setup but returns a 16-input router and fixed input channels for port
 * routes. Both overrides are final here.
 */
package blob.console4;

import blob.values.ValueHolder;
import blob.aj.FixedInputChannel;
import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.routing3.FxRoutingBase;
import blob.routing3.Inputs16Routing;

/**
 * 16input configuration
 */
public final class MidMixerAlt extends MidMixer {
	public MidMixerAlt(Binding in) {
		super(in);
	}

	@Override
	public final FxRoutingBase createRouter() {
		return new Inputs16Routing(this);
	}

	@Override
	public final ValueHolder createPortRoute(int i, ProcessorModule mod) {
		return new FixedInputChannel(this, mod, i);
	}
}
