/*
 * Builds a compressor parameter object from stored preferences under the strip's label path. Each
 * preference is created with a curve, set or bound on the parameters, and then routed in the
 * strip's scope. createParams and createSideChain are hooks that subclasses override to supply
 * their own handler and side chain filter. build reads sideChain and postEq, so both must be set
 * before it runs.
 */
package blob.dynamics15;

import blob.binding4.FloatIntBinding;
import blob.config.ConfigStore;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.strips4.ChannelStrip;
import blob.layer.Log2;
import blob.strips5.ChannelBase;

/**
 * Builds a compressor's dynamics parameters from stored preferences and registers each of them.
 */
public class DynamicsBuilder extends FactoryChannel<Compressor, ChannelBase<?, ?>> {

	/**
	 * Passed to the side chain builder as its key source flag.
	 */
	public boolean sideChain;

	/**
	 * When true, build adds a post-EQ flag preference, defaulting to true, bound under
	 * DynamicsBase.POST_EQ.
	 */
	public boolean postEq;

	public DynamicsBuilder(ChannelStrip data) {
		super(data);
	}

	public Compressor build() {
		var path = factory.descriptor.getLabel();
		int scope = factory.mode;
		// Goes through the overridable hook, so subclasses get their own parameter handler here.
		var params = createParams();

		// groups the dynamics parameters under one path; registered only for scope 1
		var dynConfig = new ConfigStore(Log2.join(path, "/dyn"), params);

		var prefs = session.dataSource;
		var dynMode = prefs.scopedIntPref(
				Log2.join(path, "/dyn/mode"),
				0,
				curves.getCurve("dynMode"));
		params.setModeSlot(dynMode);
		registry.route(scope, dynMode);
		var dynEnv = prefs
				.booleanPref(path + "/dyn/env", true);
		params.bindTyped(DynamicsBase.ENVELOPE, dynEnv);
		registry.route(scope, dynEnv);
		var dynDet = prefs
				.booleanPref(path + "/dyn/det", false);
		params.bindTyped(DynamicsBase.DETECTION, dynDet);
		registry.route(scope, dynDet);
		var dynAttack = prefs.defaultFloatPref(
				Log2.join(path, "/dyn/attack"),
				curves.gainCurve);
		params.setAttack(dynAttack);
		registry.route(scope, dynAttack);
		var dynHold = prefs.defaultFloatPref(
				Log2.join(path, "/dyn/hold"),
				curves.sustainCurve);
		params.setHold(dynHold);
		registry.route(scope, dynHold);
		var dynRelease = prefs.defaultFloatPref(
				Log2.join(path, "/dyn/release"),
				curves.panCurve);
		params.setRelease(dynRelease);
		registry.route(scope, dynRelease);
		var dynMGain = prefs.defaultFloatPref(
				Log2.join(path, "/dyn/mgain"),
				curves.releaseCurve);
		params.setGain(dynMGain);
		registry.route(scope, dynMGain);
		var on = prefs
				.booleanPref(path + "/dyn/on", false);
		params.setEnabled(on);
		registry.route(scope, on);
		var dynThreshold = prefs
				.defaultFloatPref(Log2.join(path, "/dyn/thr"), curves.depthCurve);
		params.setThreshold(dynThreshold);
		registry.route(scope, dynThreshold);
		var dynRatio = prefs.scopedIntPref(
				Log2.join(path, "/dyn/ratio"),
				0,
				curves.levelCurve);
		// The ratio preference is an integer index; wrapping it lets the compressor treat it as a
		// float slot, matching how DynamicsBase stores a ratio index as a float.
		params.setRatio(new FloatIntBinding(dynRatio));
		registry.route(scope, dynRatio);
		var dynKnee = prefs.scopedFloatPref(
				Log2.join(path, "/dyn/knee"),
				0f,
				curves.cutoffCurve);
		params.setKnee(dynKnee);
		registry.route(scope, dynKnee);
		// sideChain becomes the filter builder's useKeySource flag.
		params.setFilter(createSideChain(new StringBuilder().append(path).append("/dyn").toString(), sideChain));
		if (postEq) {
			var postEq = prefs
					.booleanPref(path + "/dyn/pos", true);
			registry.route(scope, postEq);
			// Bound with order 2.
			params.bindTyped(DynamicsBase.POST_EQ, postEq).order = 2;
		}
		// For other scopes only the individual preferences are routed, and the group itself is not
		// registered.
		if (scope == 1) registry.put(dynConfig);
		return params;
	}

	public DynamicsBase createParams() {
		return new DynamicsBase(session);
	}

	/**
	 * The bypass argument only sets useKeySource on the filter builder; the built filter is cast
	 * to ChannelFilter.
	 */
	public ChannelFilter createSideChain(String prefix, boolean bypass) {
		FilterBuilder builder = new FilterBuilder(factory, prefix);
		builder.useKeySource = bypass;
		return (ChannelFilter) builder.buildFilter();
	}
}
