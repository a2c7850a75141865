package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.handlers.ConsoleSettingsFactory;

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
		FxProcessor processor = (FxProcessor) mod;
		// Low and high cut use the shared CommonParams specs without a custom name.
		bindValue("lc", processor.sends[0].new FloatValueBinding(new CommonParams.LowCutSpec()));
		bindValue("hi", processor.sends[1].new FloatValueBinding(new CommonParams.HighCutSpec()));
		bindValue("waveform", processor.sends[2].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("WAVEFORM", processor.sends[2])));
		bindValue("phase", processor.sends[3].new FloatValueBinding(new TextLabel(0, 180, 1, "", 0, "PHASE", 0)));
		bindValue("mix", processor.sends[4].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("MIX", processor.sends[4])));

		// 5 to 50 ms in 0.2 ms steps gives 226 positions, rounded to one decimal. Left and right
		// use separate instances with the same range.
		bindValue("delayL", processor.sends[5].new FloatValueBinding(new TextLabel(5, 50, 0.2f, " ms", 1, "DELAY L", 0)));
		bindValue("delayR", processor.sends[6].new FloatValueBinding(new TextLabel(5, 50, 0.2f, " ms", 1, "DELAY R", 0)));
		bindValue("depthL", processor.sends[7].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("DEPTH L", processor.sends[7])));
		bindValue("depthR", processor.sends[8].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("DEPTH R", processor.sends[8])));
		bindValue("spread", processor.sends[9].new FloatValueBinding(ConsoleSettingsFactory.createPercentParam("SPREAD", processor.sends[9])));
		// Speed spans 0.05 to 5 Hz.
		bindValue("speed",  processor.sends[10].new FloatValueBinding(new FormattedLabel(0.05f, 5, 200, " Hz", 2, "SPEED", 0)));
	}
}
