/*
 * Defines the flanger: reset adds a four-preset selector plus rate, range, width and feedback
 * sliders. It also adds an offset control driven by a nested curve that converts between
 * normalized and displayed values.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param4.Parameter2;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.format.SerialHelper;

public final class FlangerEffect extends EffectBase {

	@Override
	public final String getName() {
		return "Flanger";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public final void reset() {
		final EffectsPlugin.EffectsChannel m = module;
		
		addControl("presets", m.getParam("type").bindInteger(
			new SteppedSlider("Preset", new Option[] {
				new Option("1", 0, 0x0000),
				new Option("2", 1, 0x0001),
				new Option("3", 2, 0x0002),
				new Option("4", 3, 0x0003) }))
		);
		
		addControl("rate", m.getParam("rate")
			.createParam("Rate", 0.01f, 10, 100, true, " Hz", 2, 0));
		
		addControl("range", m.getParam("range")
			.createParam("Range", 0, 100, 1, false, " %", 0, 0));
		
		addControl("width", m.getParam("width")
			.createParam("Width", 0, 100, 1, false, " %", 0, 0));
		
		// Uses the same cached "offset" binding as ChorusEffect, but with FlangerOffsetCurve.
		addControl("offset", m.getParam("offset")
			.bindInfo(new FlangerOffsetCurve(0.005f)));
		
		addControl("feedback", m.getParam("feedback")
			.createParam("Feedback", 0, 95, 1, false, " %", 0, 0));
	}
	
	public FlangerEffect(EffectModule m) {
		super(m);
	}
	
	public static final class FlangerOffsetCurve extends Parameter2 {

		/**
		 * normalize is logarithmic in d: d = 1 gives about 0.4885, d = 0 gives negative infinity
		 * and a negative d gives NaN.
		 */
		@Override
		public final float normalize(final float d) {
			return (float) (0.4885297418 + Math.log(d) * 0.4652676418);
		}

		/**
		 * denormalize combines an exponential and a linear term, so n = 0 gives about 0.350 and n
		 * = 1 about 3.000. Both format methods show this value.
		 */
		@Override
		public final float denormalize(final float n) {
			return (float) (-0.01563009304 + Math.pow(8.322729852, n) * 0.3658727765 + n * -0.02951470188);
		}

		@Override
		public final String getUnit() {
			return "Offset";
		}

		@Override
		public final String formatValue(final float n) {
			return SerialHelper.formatDelay(denormalize(n));
		}
		
		@Override
		public final String formatNumber(final float n) {
			return SerialHelper.formatFixed(denormalize(n), 0, false);
		}
		
		public FlangerOffsetCurve(float d) {
			super(d);
		}
	}
}
