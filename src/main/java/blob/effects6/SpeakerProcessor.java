/*
 * Configures a speaker processor, binding sends 0 through 23. These cover high-pass and low-pass
 * filters with selectable types, a tilt EQ, phase and invert, distance and position, a dynamic EQ
 * band and a limiter. The class acts as its own HasLabel: both filter-type choices receive this,
 * and getLabel supplies the slider whose options carry the long names. Sends 11 to 19 are not
 * bound here directly; the dynamic EQ Band is built with 11 and the dynOn toggle and added as a
 * nested child keyed dynEq.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.bindings3.FieldFactory;
import blob.binding.EffectType;
import blob.dynamics10.MultibandCompressor;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.eq3.EqSource;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class SpeakerProcessor extends FxBase implements HasLabel {
	@Override
	public final EffectType getCategory() { return EffectType.MISC; }

	@Override
	public final String getSubtitle() { return "wing_fx_spkpro_sm"; }

	public SpeakerProcessor(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Speaker Processor"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		// Low cut and high cut share one frequency curve (outputCurve) from the settings.
		bindValue("lc", new FloatValueBinding(processor.sends[0], processor.settings.outputCurve));
		// The eleven short codes line up by position with the eleven options in getLabel; for
		// example, index 3 is BS12 and Bessel 12. Adding or reordering a type needs both lists
		// changed together.
		bindValue("hpfType", new FieldFactory.CaseInsensitiveChoice(processor.sends[1], new String[]{"FLAT", "BW6", "BW12", "BS12", "LR12",
													"BW18", "BW24", "BS24", "LR24",
													"BW48", "LR48"}, this));
		bindValue("hi", new FloatValueBinding(processor.sends[2], processor.settings.outputCurve));
		bindValue("lpfType", new FieldFactory.CaseInsensitiveChoice(processor.sends[3], new String[]{"FLAT", "BW6", "BW12", "BS12", "LR12",
				"BW18", "BW24", "BS24", "LR24",
				"BW48", "LR48"}, this));
		// Tilt frequency and limiter release are the only ranged params that pass true as the
		// fifth argument, and both pass 120 as the fourth.
		bindValue("tiltFreq", processor.sends[4].createRangedParam("Tilt freq", 100, 10_000, 120, true, " Hz", 0, 0, 0));
		// Tilt gain and position pass 1f/2f where the others pass 0. Both also have ranges
		// symmetric around zero: -6 to 6 dB and -5 to 5 m.
		bindValue("tiltGain", processor.sends[5].createRangedParam("Tile gain", -6, 6, 0.1f, false, " dB", 1, 1f/2f, 0));
		bindValue("phase", processor.sends[6].createRangedParam("Phase", 0, 180, 5, false, "", 0, 0, 0));
		bindValue("invert", processor.sends[7].createToggle(1, "Invert"));
		bindValue("distance", processor.sends[8].createRangedParam("Distance", 0, 5, 0.01f, false, "m", 2, 0, 0));
		bindValue("position", processor.sends[9].createRangedParam("Position", -5, 5, 0.01f, false, "m", 2, 1f/2f, 0));
		// The toggle is kept in a local because the same slot is both bound as dynOn and handed to
		// the dynamic EQ band.
		Slot<Boolean> dynOn = processor.sends[10].createToggle(1, "Dyn EQ");
		bindValue("dynOn", dynOn);
		// module is cast to EqSource here, so an effect module that does not implement it makes
		// reset throw ClassCastException.
		MultibandCompressor.Band dynEq = new MultibandCompressor.Band((EqSource) module, 0, 1, processor.settings, 11, dynOn);
		dynEq.getModel().key = "dynEq";
		addContainerChild(dynEq, false);
		bindValue("limit", processor.sends[20].createToggle(1, "Limit"));
		bindValue("limitThr", processor.sends[21].createRangedParam("Limit thr", -24, 0, 0.1f, false, " dB", 1, 0, 0));
		bindValue("limitRms", processor.sends[22].createToggle(1, "Limit RMS"));
		bindValue("limitRelease", processor.sends[23].createRangedParam("Limit rel", 50, 2_000, 120, true, " ms", 0, 0, 0));
	}

	@Override
	public final Parameter2 getLabel() {
		return new SteppedSlider("Filter", new Option[]{new Option("Flat", 0, 0),
						new Option("Butterworth 6", 1, 1),
						new Option("Butterworth 12", 2, 2),
						new Option("Bessel 12", 3, 3),
						new Option("Linkwitz-Riley 12", 4, 4),
						new Option("Butterworth 18", 5, 5),
						new Option("Butterworth 24", 6, 6),
						new Option("Bessel 24", 7, 7),
						new Option("Linkwitz-Riley 24", 8, 8),
						new Option("Butterworth 48", 9, 9),
						new Option("Linkwitz-Riley 48", 10, 10)});
	}
}
