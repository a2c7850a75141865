/*
 * Supplies the side chain filter node as a DynamicsPorts, built from the owning channel's
 * position, the session, and the curve set's default envelope calculator.
 */
package blob.extdynamics;

import blob.dynamics15.ChannelFilter;
import blob.dynamics15.FilterBuilder;
import blob.equalizer3.GainCalculator;
import blob.strips5.ChannelBase;

public final class DynamicsViewFactory extends FilterBuilder {

	public DynamicsViewFactory(ChannelBase data, String path) {
		super(data, path);
	}

	@Override
	public final ChannelFilter createFilterNode() {
		GainCalculator cal = curves.defaultEnvelope;
		return new DynamicsPorts(((ChannelBase<?, ?>) factory).position, session, cal);
	}
}
