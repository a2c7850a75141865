/*
 * Maps a guitar amp onto six sends: five knobs built from AmpParam on sends 0 to 4, and a cab-sim
 * toggle on send 5. Volume and Output use typed keys (input gain and gain), while the other
 * controls use string keys.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class DeluxeAmp extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.GUITAR; }

	@Override
	public final String getSubtitle() { return "wing_fx_deluxe_sm"; }

	public DeluxeAmp(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Deluxe Amp"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		bindTyped(ParamKeys.CompressorKeys.IN_GAIN, new FloatValueBinding(processor.sends[0], new AmpParam("Volume")));
		bindValue("bass", new FloatValueBinding(processor.sends[1], new AmpParam("Bass")));
		bindValue("treble", new FloatValueBinding(processor.sends[2], new AmpParam("Treble")));
		// Output is tied to the typed GAIN key, so code looking up gain by key reaches send 3, not
		// the mix level.
		bindTyped(ParamKeys.GAIN, new FloatValueBinding(processor.sends[3], new AmpParam("Output")));
		bindValue("sag", new FloatValueBinding(processor.sends[4], new AmpParam("SAG")));
		bindValue("cabSim", processor.sends[5].createToggle(1, "Cab Sim"));
	}

	/**
	 * All amp knobs share one spec, 1 to 10 in 0.1 steps shown with one decimal; only the display
	 * name differs.
	 */
	public static final class AmpParam extends TextLabel {
		public AmpParam(String defName) {
			super(1, 10, 0.1f, "", 1, defName, 0);
		}
	}
}
