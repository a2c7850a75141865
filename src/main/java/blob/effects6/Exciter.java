/*
 * Binds the exciter's seven controls to sends 0 through 6 in order: tune, peak, z-fill, timbre,
 * harmonics, mix and a solo toggle. Tune uses the nested TuneParam label. Peak, z-fill, harmonics
 * and mix are percent parameters, and timbre is a plain -50 to 50 label.
 */
package blob.effects6;

import blob.handlers.ConsoleSettingsFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class Exciter extends FxBase
{
	public Exciter(EffectModule effect)
	{
		super(effect);
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.SPATIAL;
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_exciter_sm";
	}

	/**
	 * Formats the label text as the short-number form of denormalize(f), not through the parent's
	 * formatting.
	 */
	public static final class TuneParam extends FormattedLabel
	{
		public TuneParam(float min,
			float max, float bkpLvl,
			String unit,
			int displayFmt, String name,
			float initVal)
		{
			super(min, max, bkpLvl,
				unit, displayFmt, name,
				initVal);
		}

		@Override
		public String formatValue(float f)
		{
			// For the tune control, the denormalized value lies in the 1000 to 10000 range set in
			// reset, and that value is what gets shortened.
			return SerialHelper.formatShortNumber(denormalize(f));
		}
	}

	@Override
	public void reset()
	{
		FxProcessor fx = (FxProcessor)module;
		bindValue("tune", new FloatValueBinding(fx.sends[0],
			new TuneParam(1000, 10000, 50, "", 0, "Tune", 0)));
		// Each percent control passes the same send twice: once as the binding target and once to
		// createPercentParam.
		bindValue("peak", new FloatValueBinding(fx.sends[1],
			ConsoleSettingsFactory.createPercentParam("Peak", fx.sends[1])));
		bindValue("zfill", new FloatValueBinding(fx.sends[2],
			ConsoleSettingsFactory.createPercentParam("Z-Fill", fx.sends[2])));
		bindValue("timbre", new FloatValueBinding(fx.sends[3],
			new TextLabel(-50, 50, 1.0f, "", 0, "Timbre", 0)));
		bindValue("harmonics", new FloatValueBinding(fx.sends[4],
			ConsoleSettingsFactory.createPercentParam("Harm", fx.sends[4])));
		bindValue("mix", new FloatValueBinding(fx.sends[5],
			ConsoleSettingsFactory.createPercentParam("Mix", fx.sends[5])));
		// Solo is a toggle built directly on send 6 with the argument 1, not a float binding like
		// the other six controls.
		bindValue("solo", fx.sends[6].createToggle(1,
			"Solo"));
	}

	@Override
	public String getName()
	{
		return "Exciter";
	}
}
