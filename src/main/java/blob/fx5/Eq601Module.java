package blob.fx5;

import blob.adapters.ParamAdapters;
import blob.adapters.SwitchAdapter;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effectui.EffectUi;
import blob.effects9.EqSpec;
import blob.equalizer3.ParametricBand;
import blob.eq.ParametricEq;
import blob.scale.FilterTypes;
import blob.param.curve.TextLabel;
import blob.pitch.EffectModule;
import blob.meter4.EffectParam;
import blob.meter4.EffectParams;
import blob.dynamics2.ParamKeys;
import blob.d5.Option;
import blob.options.OptionSet;
import blob.items.ItemList;
import blob.format.PrecisionParam;

/**
 * Six-band parametric EQ that reads slot 0 only.
 */
public final class Eq601Module
		extends EffectModule<MultiEffect>
{
	// region implementation

	@Override
	public final boolean isFixed()
	{
		return true;
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.EQ;
	}

	@Override
	public final void reset()
	{
		final ItemList result = new ItemList<>(ParamItem.class);

		final MultiEffect params = this.params;
		// Only slot 0 is read here, and applyAll also applies only slot 0.
		final MultiEffect.Slot slot = params.slots[0];
		final EqSpec parent = params.mixer.specs.eqSpec;

		final Eq601Section section = new Eq601Section(parent);
		section.putKey(EffectUi.bypass,
				new SwitchAdapter(slot.bypass));

		// One gain scale, ±18 dB in 0.1 steps, is shared by all six bands.
		final PrecisionParam gain = new PrecisionParam(
				1,
				new TextLabel(
						-18.0f,
						18.0f,
						0.1f,
						" dB",
						1,
						"Gain",
						0.5f));

		// One frequency scale is shared by all bands: 16 Hz to 20 kHz over raw values 0 to 124.
		final EffectParam.LogScale freq = new EffectParam.LogScale(
				16.0f,
				20000.0f,
				0,
				124,
				" Hz",
				1,
				"Freq",
				0.0f);

		final PrecisionParam inputGain = new PrecisionParam(
				1,
				new TextLabel(
						-18.0f,
						18.0f,
						0.1f,
						" dB",
						1,
						"Input",
						0.5f));
		// Slot params 24, 25 and 26 hold input gain, output gain and drive, after the 24 band
		// params.
		section.putKey(ParamKeys.Gains.input,
				new ParamAdapters.Scaled(slot.params[24], inputGain));

		final PrecisionParam outputGain = new PrecisionParam(
				1,
				new TextLabel(
						-18.0f,
						18.0f,
						0.1f,
						" dB",
						1,
						"Output",
						0.5f));
		section.put("out", new ParamAdapters.Scaled(slot.params[25], outputGain));

		section.put("drive", slot.params[26].asToggle(null, 1)).label = "Drive";

		final ParametricBand[] bands = new ParametricBand[6];
		{
			// The first band has a filter type on param 0 instead of a Q, then frequency, gain and
			// on in params 1 to 3.
			final ParametricBand band = new ParametricBand(0, section);
			band.setType(new ParamAdapters.Choice(
					slot.params[0],
					new OptionSet("Type",
							new Option[]{
									FilterTypes.option(8, 0),
									FilterTypes.option(7, 1),
									FilterTypes.option(4, 2),
									FilterTypes.option(51, 3),
							})));

			band.setFrequency(new ParamAdapters.Scaled(slot.params[1],
					freq));

			band.setGain(new ParamAdapters.Scaled(slot.params[2],
					gain));

			band.setEnabled(slot.params[3].asToggle(null, 1));
			bands[0] = band;
		}

		for (int i = 1; i < 5; i++) {
			// Bands 1 to 4 each use four params starting at i * 4, in the order Q, frequency,
			// gain, on. For example, band 2 uses params 8 to 11.
			final int format = i * 4;

			final ParametricBand band = new ParametricBand(i, section);

			// Q runs from 0.5 to 16 over raw values 0 to 60.
			band.setQ(slot.params[format].ranged(
					"Q",
					0.5f,
					16.0f,
					0,
					60,
					true,
					"",
					1,
					0.5f));

			band.setFrequency(new ParamAdapters.Scaled(slot.params[format + 1],
					freq));

			band.setGain(new ParamAdapters.Scaled(slot.params[format + 2],
					gain));

			band.setEnabled(slot.params[format + 3].asToggle(null, 1));
			bands[i] = band;
		}

		{
			// The last band mirrors the first, with type, frequency, gain and on in params 20 to
			// 23.
			final ParametricBand band = new ParametricBand(5, section);
			band.setType(new ParamAdapters.Choice(
					slot.params[20],
					new OptionSet("Type", new Option[]{
							FilterTypes.option(12, 0),
							FilterTypes.option(11, 1),
							FilterTypes.option(5, 2),
							FilterTypes.option(53, 3),
					})));

			band.setFrequency(new ParamAdapters.Scaled(slot.params[21],
					freq));

			band.setGain(new ParamAdapters.Scaled(slot.params[22],
					gain));

			band.setEnabled(slot.params[23].asToggle(null, 1));
			bands[5] = band;
		}

		// Set only after all six entries are filled.
		section.setBands(bands);
		result.add(section, false);

		addChild(result, EffectUi.body);
	}

	@Override
	public final void applyAll(Object target)
	{
		applySlot(0, target);
	}

	@Override
	public final String getName()
	{
		return "Equalizer 601";
	}

	// endregion

	// -----

	// region creation

	public Eq601Module(
			EffectParams group, int slotId)
	{
		super(group, slotId);
	}

	// endregion

	// -----

	public static final class Eq601Section
			extends ParametricEq
			implements ParamItem
	{
		public Eq601Section(EqSpec room)
		{
			super(room);
		}
	}
}
