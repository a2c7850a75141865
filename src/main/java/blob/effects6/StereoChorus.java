/*
 * Defines a stereo chorus bound to eleven sends, 0 through 10. These carry the shared cut filters,
 * waveform, phase, mix, separate left and right delay and depth, spread and speed. It binds no
 * typed keys, so mix is a percent on send 4 rather than the processor mix level.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.handlers.ConsoleSettingsFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class StereoChorus extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.MODULATION; }

	@Override
	public final String getSubtitle() { return "wing_fx_chorus_sm"; }

	public StereoChorus(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Stereo Chorus"; }

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		// Low and high cut use the shared HallReverbFx specs without a custom name.
		bindValue("lc", new FloatValueBinding(processor.sends[0], new HallReverbFx.LoCutParam()));
		bindValue("hi", new FloatValueBinding(processor.sends[1], new HallReverbFx.HiCutParam()));
		bindValue("waveform", new FloatValueBinding(processor.sends[2], ConsoleSettingsFactory.createPercentParam("WAVEFORM", processor.sends[2])));
		// Phase runs from 0 to 180 in whole steps, whereas SpeakerProcessor's phase steps by 5.
		bindValue("phase", new FloatValueBinding(processor.sends[3], new TextLabel(0, 180, 1, "", 0, "PHASE", 0)));
		bindValue("mix", new FloatValueBinding(processor.sends[4], ConsoleSettingsFactory.createPercentParam("MIX", processor.sends[4])));

		// Left and right delay share one spec, 5 to 50 ms in 0.2 steps with one decimal. Editing
		// one line without the other makes the two sides differ.
		bindValue("delayL", new FloatValueBinding(processor.sends[5], new TextLabel(5, 50, 0.2f, " ms", 1, "DELAY L", 0)));
		bindValue("delayR", new FloatValueBinding(processor.sends[6], new TextLabel(5, 50, 0.2f, " ms", 1, "DELAY R", 0)));
		bindValue("depthL", new FloatValueBinding(processor.sends[7], ConsoleSettingsFactory.createPercentParam("DEPTH L", processor.sends[7])));
		bindValue("depthR", new FloatValueBinding(processor.sends[8], ConsoleSettingsFactory.createPercentParam("DEPTH R", processor.sends[8])));
		bindValue("spread", new FloatValueBinding(processor.sends[9], ConsoleSettingsFactory.createPercentParam("SPREAD", processor.sends[9])));
		// Speed spans 0.05 to 5 Hz, displayed with two decimals.
		bindValue("speed",  new FloatValueBinding(processor.sends[10], new FormattedLabel(0.05f, 5, 200, " Hz", 2, "SPEED", 0)));
	}
}
