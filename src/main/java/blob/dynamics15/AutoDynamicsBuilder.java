/*
 * Extends the mix-enabled dynamics build with an auto time flag. The flag is read from a per-label
 * preference that defaults to false, bound under the auto time key, and routed in scope 1.
 */
package blob.dynamics15;

import blob.dynamics2.Compressor;
import blob.dynamics2.ParamKeys;
import blob.strips4.ChannelStrip;

/**
 * Auto dynamic parameters
 */
public class AutoDynamicsBuilder extends MixDynamicsBuilder {
	public AutoDynamicsBuilder(ChannelStrip data) {
		super(data);
	}

	@Override
	public final Compressor build() {
		var params = super.build();
		var autoTime = prefs.booleanPref(
				factory.descriptor.getLabel() + "/dyn/auto", false);
		params.bindTyped(ParamKeys.CompressorKeys.AUTO_TIME, autoTime);
		registry.route(1, autoTime);
		return params;
	}
}
