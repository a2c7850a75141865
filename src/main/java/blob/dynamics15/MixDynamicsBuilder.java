/*
 * Extends the base dynamics build with a mix preference that defaults to 1 on the resonance curve.
 * The value is stored both in the mix field and under the MIX key, and it is routed in scope 1
 * whatever the strip's scope.
 */
package blob.dynamics15;

import blob.dynamics2.Compressor;
import blob.dynamics2.ParamKeys;
import blob.strips4.ChannelStrip;
import blob.layer.Log2;

/**
 * Adds a mix parameter to the dynamics parameters.
 */
public class MixDynamicsBuilder extends DynamicsBuilder {
	public MixDynamicsBuilder(ChannelStrip data) {
		super(data);
	}

	@Override
	public Compressor build() {
		var params = super.build();
		var mix = prefs.scopedFloatPref(
				Log2.join(factory.descriptor.getLabel(), "/dyn/mix"),
				1f,
				curves.resonanceCurve);
		params.mix = mix;
		params.bindTyped(ParamKeys.MIX, mix);
		registry.route(1, mix);
		return params;
	}
}
