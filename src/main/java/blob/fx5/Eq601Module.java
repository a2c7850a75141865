/*
 * Builds the parameter tree for a six-band equalizer on slot 0 of the effect. reset wraps the
 * slot's bypass, input gain, output gain and drive in one Eq601Section, passing it the host
 * routing's default envelope. It gives the section six ParametricBands read from consecutive
 * blocks of four slot params, then adds the section to a container registered under PAGES.
 * applyAll only pushes index 0 through setControl.
 */
package blob.fx5;

import blob.binding4.PropertyFactory;
import blob.model.TypedContainer;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import static blob.rack3.ParamKeys.PAGES;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.equalizer3.Equalizer;
import blob.choices.Choices;
import blob.param.curve.TextLabel;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.dynamics2.ParamKeys;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.format.PrecisionParam;

public final class Eq601Module
		extends EffectModule<MultiEffect>
{
	// region implementation

	@Override
	public final boolean isRoutable()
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
		final TypedContainer<ParamItem> result = new TypedContainer<>(ParamItem.class);

		final MultiEffect params = this.module;
		// Only slot 0 is read, whatever slotId was given to the constructor.
		final MultiEffect.Slot slot = params.slots[0];
		final GainCalculator parent = params.host.routing.defaultEnvelope;

		final Eq601Section section = new Eq601Section(parent);
		section.bindTyped(blob.rack3.ParamKeys.BYPASS,
				slot.bypass);

		// This gain and the freq below are single objects shared by every band's binding.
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

		final ReverbParamFactory.LinearIntParam freq = new ReverbParamFactory.LinearIntParam(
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
		// Params 24, 25 and 26 come after the six bands' 24 params and hold input gain, output
		// gain and drive.
		section.bindTyped(ParamKeys.CompressorKeys.IN_GAIN,
				new PropertyFactory.FloatValueBinding(slot.params[24], inputGain));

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
		section.bindValue("out", new PropertyFactory.FloatValueBinding(slot.params[25], outputGain));

		section.bindValue("drive", slot.params[26].asToggle(null, 1)).name = "Drive";

		final ParametricBand[] bands = new ParametricBand[6];
		{
			// Band 0 uses params 0 to 3 as type, freq, gain and on; it has a type selector instead
			// of a Q.
			final ParametricBand band = new ParametricBand(0, section);
			band.setType(new PropertyFactory.IntValueBinding(
					slot.params[0],
					new SteppedSlider("Type",
							new Option[]{
									Choices.option(8, 0),
									Choices.option(7, 1),
									Choices.option(4, 2),
									Choices.option(51, 3),
							})));

			band.setFreq(new PropertyFactory.FloatValueBinding(slot.params[1],
					freq));

			band.setGain(new PropertyFactory.FloatValueBinding(slot.params[2],
					gain));

			band.setEnabled(slot.params[3].asToggle(null, 1));
			bands[0] = band;
		}

		for (int i = 1; i < 5; i++) {
			// Middle bands take a block of four starting at i * 4. For i = 2 that puts Q at 8,
			// freq at 9, gain at 10 and on at 11, so bands 1 to 4 cover params 4 to 19.
			final int format = i * 4;

			final ParametricBand band = new ParametricBand(i, section);

			band.setQ(slot.params[format].createIntParam(
					"Q",
					0.5f,
					16.0f,
					0,
					60,
					true,
					"",
					1,
					0.5f));

			band.setFreq(new PropertyFactory.FloatValueBinding(slot.params[format + 1],
					freq));

			band.setGain(new PropertyFactory.FloatValueBinding(slot.params[format + 2],
					gain));

			band.setEnabled(slot.params[format + 3].asToggle(null, 1));
			bands[i] = band;
		}

		{
			// Band 5 takes params 20 to 23 in the same order as band 0, with its own four type
			// choices.
			final ParametricBand band = new ParametricBand(5, section);
			band.setType(new PropertyFactory.IntValueBinding(
					slot.params[20],
					new SteppedSlider("Type", new Option[]{
							Choices.option(12, 0),
							Choices.option(11, 1),
							Choices.option(5, 2),
							Choices.option(53, 3),
					})));

			band.setFreq(new PropertyFactory.FloatValueBinding(slot.params[21],
					freq));

			band.setGain(new PropertyFactory.FloatValueBinding(slot.params[22],
					gain));

			band.setEnabled(slot.params[23].asToggle(null, 1));
			bands[5] = band;
		}

		// All six entries are filled above, so setBands gets no null band.
		section.setBands(bands);
		result.addContainerChild(section, false);

		addNamed(result, PAGES);
	}

	@Override
	public final void applyAll(Object target)
	{
		// Only slot index 0 is applied, matching the single section reset builds.
		setControl(0, target);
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
			MultiEffect group, int slotId)
	{
		super(group, slotId);
	}

	// endregion

	// -----

	public static final class Eq601Section
			extends Equalizer
			implements ParamItem
	{
		public Eq601Section(GainCalculator room)
		{
			super(room);
		}
	}
}
