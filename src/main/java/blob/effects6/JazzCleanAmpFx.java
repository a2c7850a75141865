/*
 * Jazz Clean Amp panel: reset casts the module to FxProcessor and binds five knobs from
 * SourceFactory.createKnob on sends 0 to 4, then two toggles on sends 5 and 6. Unlike the reverbs
 * and the tape delay, it binds no mix level.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.SourceFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.effects6.RackAmp.RackAmpParam;

public final class JazzCleanAmpFx extends FxBase {

	public JazzCleanAmpFx(EffectModule fx) {
		super(fx);
	}

	@Override
	public String getName() {
		return "Jazz Clean Amp";
	}

	@Override
	public String getSubtitle() {
		return "wing_fx_jazzc_sm";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.GUITAR;
	}

	@Override
	public void reset() {
		FxProcessor fx = (FxProcessor) module;
		// Sends 0 to 4 are knobs and sends 5 to 6 are toggles. Each knob and its FloatValueBinding take
		// the same send index, so both must change together.
		RackAmpParam volCtrl = SourceFactory.createKnob("Volume", fx.sends[0]);
		bindLabeled("volume", new FloatValueBinding(fx.sends[0], volCtrl));
		RackAmpParam bsCtrl = SourceFactory.createKnob("Bass", fx.sends[1]);
		bindLabeled("bass", new FloatValueBinding(fx.sends[1], bsCtrl));
		RackAmpParam mdCtrl = SourceFactory.createKnob("Middle", fx.sends[2]);
		bindLabeled("middle", new FloatValueBinding(fx.sends[2], mdCtrl));
		RackAmpParam trCtrl = SourceFactory.createKnob("Treble", fx.sends[3]);
		bindLabeled("treble", new FloatValueBinding(fx.sends[3], trCtrl));
		RackAmpParam outCtrl = SourceFactory.createKnob("Output", fx.sends[4]);
		// The key "outGain" is also the key TapeMachineFx uses for its output slider when
		// outputMode is false.
		bindLabeled("outGain", new FloatValueBinding(fx.sends[4], outCtrl));
		// Toggles are created directly from their send with createToggle and bound without a
		// FloatValueBinding wrapper.
		bindLabeled("bright", fx.sends[5].createToggle(1, "Bright"));
		bindLabeled("cabSim", fx.sends[6].createToggle(1, "Cab Sim"));
	}
}
