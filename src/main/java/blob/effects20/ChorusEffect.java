/*
 * Defines the chorus modulation effect. Its reset registers a preset selector, a polarity toggle
 * and several sliders against the channel's cached parameters. A nested curve converts the offset
 * control between normalized and displayed values.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param4.Parameter2;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.format.SerialHelper;

public final class ChorusEffect extends EffectBase {

	@Override
	public final String getName() {
		return "Chorus";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public final void reset() {
		final EffectsPlugin.EffectsChannel m = module;
		
		// These are four presets labelled 1 to 4, and each Option passes the same number as its
		// second and third argument.
		addControl("presets", m.getParam("type").bindInteger(
			new SteppedSlider("Preset", new Option[] {
				new Option("1", 0, 0x0000),
				new Option("2", 1, 0x0001),
				new Option("3", 2, 0x0002),
				new Option("4", 3, 0x0003) })));
		
		addControl("POLARITY", m.getParam("polarity")
			.createToggle(1, "Polarity"));
		
		addControl("shape", m.getParam("shape")
			.createParam("Shape", 0, 2, 0.02f, false, "", 2, 0));
		
		// Offset uses a custom curve instead of createParam. Because getParam caches by id,
		// FlangerEffect on the same channel gets this same "offset" binding.
		addControl("offset", m.getParam("offset")
			.bindInfo(new ChorusOffsetCurve(0.005f)));
		
		addControl("feedback", m.getParam("feedback")
			.createParam("Feedback", 0, 95, 1, false, " %", 0, 0));
		
		addControl("rate", m.getParam("rate")
			.createParam("Rate", 0.01f, 10, 100, true, " Hz", 2, 0));
		
		addControl("depth", m.getParam("depth")
			.createParam("Depth", 0, 100, 1, false, " %", 0, 0));
		
		addControl("width", m.getParam("width")
			.createParam("Width", 0, 100, 1, false, " %", 0, 0));
	}
	
	public ChorusEffect(EffectModule m) {
		super(m);
	}
	
	public static final class ChorusOffsetCurve extends Parameter2 {

		/**
		 * normalize raises d to a small power, exponentiates the result and subtracts it from a
		 * constant. A negative d makes Math.pow return NaN.
		 */
		@Override
		public final float normalize(final float d) {
			return (float) (19.65499716 - Math.exp(Math.pow(d, 0.006731580721) * -1.177682295) * 62.6761453);
		}

		/**
		 * denormalize adds an exponential term and a linear term in n, so n = 0 gives about 0.1037
		 * and n = 1 about 70.02. Both format methods display this value.
		 */
		@Override
		public final float denormalize(final float n) {
			return (float) (0.00329424712 + Math.pow(697.5287094, n) * 0.1004069758 + n * -0.02321626514);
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
		
		public ChorusOffsetCurve(float d) {
			super(d);
		}
		
	}

}
