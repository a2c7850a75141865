/*
 * Keeps the auto time and mix build of its parent classes but overrides both hooks called from
 * DynamicsBuilder.build. As a result, the parameters are handled by DynamicsParamsHandler and the
 * side chain is built by DynamicsViewFactory.
 */
package blob.extdynamics;

import blob.dynamics15.AutoDynamicsBuilder;
import blob.dynamics15.ChannelFilter;
import blob.dynamics15.DynamicsBase;
import blob.dynamics15.FilterBuilder;
import blob.strips4.ChannelStrip;

/**
 * Dynamics builder that uses the extended parameter handler and side chain ports.
 */
public final class DynamicsChannelFactory extends AutoDynamicsBuilder {

	public DynamicsChannelFactory(ChannelStrip data) {
		super(data);
	}

	@Override
	public final DynamicsBase createParams() {
		return new DynamicsParamsHandler(session);
	}

	@Override
	public final ChannelFilter createSideChain(String prefix, boolean bypass) {
		FilterBuilder builder = new DynamicsViewFactory(factory, prefix);
		builder.useKeySource = bypass;
		return (ChannelFilter) builder.buildFilter();
	}
}
