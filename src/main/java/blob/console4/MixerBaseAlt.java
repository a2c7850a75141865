/*
 * Keeps all MixerBase setup but supplies an aux router and fixed input channels as port routes.
 * Both overrides are final here.
 */
package blob.console4;

import blob.values.ValueHolder;
import blob.aj.FixedInputChannel;
import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.routing3.FxRoutingBase;
import blob.routing3.MixerAuxRouting;

public final class MixerBaseAlt extends MixerBase {
	@Override
	public final FxRoutingBase createRouter() {
		return new MixerAuxRouting(this);
	}

	@Override
	public final ValueHolder createPortRoute(int i, ProcessorModule mod) {
		return new FixedInputChannel(this, mod, i);
	}

	public MixerBaseAlt(Binding in) {
		super(in);
	}
}
