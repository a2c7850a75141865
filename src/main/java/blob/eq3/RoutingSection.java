/*
 * Sidechain router for one module that lists "Self" plus each channel of each routes bus as
 * numbered source options. Band 0's gain is fixed at -15, and every band reports filter type 15.
 * The tap slot is exposed through outputParam, which must be assigned before getTap returns
 * anything but null.
 */
package blob.eq3;

import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.d5.Holder;
import blob.mixer19.ParameterOption;
import blob.mixer19.ParameterOption.BoundOption;
import blob.dynamics2.SidechainRouter;

import java.util.ArrayList;

public final class RoutingSection extends SidechainRouter {
	public final MixerBase<?> routeResolver;
	public final ProcessorModule sourceRef;
	public Bus[] routes;
	public Slot<Integer> outputParam;

	public RoutingSection(final GainCalculator envelope, final ProcessorModule sourceRef,
			final MixerBase<?> routeResolver) {
		super(envelope);
		this.sourceRef = sourceRef;
		this.routeResolver = routeResolver;
	}

	/**
	 * Only band 0 is fixed; for any other band the parent class decides, e.g. gainAt(0, n) is -15
	 * for every n.
	 */
	@Override
	public final float gainAt(final int bandIndex, final int pointCount) {
		if (bandIndex == 0) {
			return -15.0f;
		}
		return super.gainAt(bandIndex, pointCount);
	}

	@Override
	public final Holder<ParameterOption>[] getParameterDescriptors() {
		// Codes are dense: "Self" is 0 and channels follow as 1, 2, ... in bus order, then channel
		// order, e.g. buses with 2 and 3 channels give codes 1 to 2 and 3 to 5. routes must be set
		// first, or the loop throws NullPointerException.
		final ArrayList parameterDescriptors = new ArrayList();
		parameterDescriptors.add(Holder.withCode(0, new BoundOption(this.sourceRef, "Self")));
		int code = 1;
		Bus[] routes;
		for (int length = (routes = this.routes).length, i = 0; i < length; ++i) {
			final Bus bus = routes[i];
			for (final ProcessorModule object : this.routeResolver.getChannelsOf(bus)) {
				parameterDescriptors.add(Holder.withCode(code, object));
				++code;
			}
		}
		return (Holder[]) parameterDescriptors.toArray(new Holder[0]);
	}

	@Override
	public final Slot<Integer> getTap() {
		return this.outputParam;
	}

	@Override
	public final int getFilterType(final int bandIndex, final Band band) {
		return 15;
	}
}
