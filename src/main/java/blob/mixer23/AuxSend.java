/*
 * Auxiliary send whose level, on switch and, when requested, pan and tap mode are preference slots
 * under a scope path, each routed to the module's engine under the module's mode. As a config
 * listener, it parses indexed text fields back into those slots. Sends built without pan have no
 * pan slot of their own; their tap slot comes from elsewhere.
 */
package blob.mixer23;

import blob.dispatch2.Sink;
import blob.effects16.EffectTypeAdapter;
import blob.mixer15.SendFader;
import blob.mixsession.MixerBase;
import blob.strips5.ChannelModule;
import blob.param.curve.HasLabel;
import blob.param.curve.ParamCurveSet;
import blob.pref.PrefFactory;
import blob.x322.BaseMixerSession;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

public final class AuxSend extends SendFader implements Listener {

	public final MixerBase<?> source;

	@Override
	public final boolean hasNoLevel() {
		Slot<Integer> typeSlot = this.tap;
		return typeSlot != null && typeSlot.get() == 5;
	}

	@Override
	public final void onIndexedValue(int index, String text) {
		ParamCurveSet cfg = this.source.routing;
		if (index == 1) {
			EffectTypeAdapter.putByKey(text, this.enabled, null);
		} else if (index == 2) {
			float rawVal = ConfigStore.parseLevel(text);
			float convValue = cfg.decayCurve.parseDisplayValue(rawVal);
			this.level.set(convValue, null);
		} else if (index == 3) {
			float rawVal = Float.parseFloat(text);
			Slot<Float> levelSlot = this.level3;
			if (levelSlot != null) {
				float canvasRange = cfg.tuneCurve.parseDisplayValue(rawVal);
				levelSlot.set(canvasRange, null);
			}
		} else if (index == 4) {
			int modeIdx;
			// Any unrecognised mode text falls back to 0.
			switch (text) {
				case "GRP":
					modeIdx = 5;
					break;
				case "PRE":
					modeIdx = 3;
					break;
				case "<-EQ":
					modeIdx = 1;
					break;
				case "EQ->":
					modeIdx = 2;
					break;
				case "POST":
					modeIdx = 4;
					break;
				default:
					modeIdx = 0;
			}
			this.tap.set(modeIdx, null);
		}
	}

	/**
	 * The level defaults to 0 on the decay curve, on defaults to false, and pan defaults to 0.5 on
	 * the tune curve. The config store is handed to the sink only when the module's mode is 1.
	 */
	public AuxSend(String scopeId, ChannelModule module, int defaultIndex, boolean withPan, HasLabel modeLabeler) {
		super(defaultIndex);
		this.source = module.session;
		ConfigStore store = new ConfigStore(scopeId, this);
		int globalIdx = module.mode;
		Sink sink = module.engine;
		BaseMixerSession mixer = module.session;
		PrefFactory prefs = mixer.dataSource;
		Slot<Float> vol = prefs.scopedFloatPref(
				scopeId.concat("/level"), 0.0F, module.mixer.decayCurve);
		this.setLevel(vol);
		sink.route(globalIdx, vol);
		Slot<Boolean> on = prefs.booleanPref(scopeId.concat("/on"), false);
		this.setOn(on);
		sink.route(globalIdx, on);
		if (withPan) {
			Slot<Float> p = prefs.scopedFloatPref(
					scopeId.concat("/pan"), 0.5F, module.mixer.tuneCurve);
			this.level3 = p;
			sink.route(globalIdx, p);
			Slot<Integer> modeSlot = prefs.intPref(scopeId.concat("/type"), 0, modeLabeler);
			this.setTap(modeSlot);
			sink.route(globalIdx, modeSlot);
		}
		if (globalIdx == 1) {
			sink.put(store);
		}
	}
}
