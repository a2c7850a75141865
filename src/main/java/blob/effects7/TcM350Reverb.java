/*
 * Creates two reverb channels from control slots 0 and 1, each with an eleven-entry preset
 * selector, pre-delay, decay, a colour filter and mix. The preset binding is built first because
 * decay depends on it. It is handed to a PresetDecayLink curve, and the decay binding is then
 * wrapped in a LinkedSource together with the preset binding before being stored. The filled
 * channels go into a container registered under PAGES.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.channellink.LinkingPropertyFactory;
import blob.param.curve.DecayCurve;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.wing.LinkedSource;

public final class TcM350Reverb extends ModuleBase
{
	@Override
	public EffectType getCategory()
	{
		return EffectType.DELAY;
	}

	@Override
	public void reset()
	{
		final TypedContainer channels = new TypedContainer<>(ParamItem.class);

		for (int i = 0; i < 2; i++)
		{
			final DataModelNode channel = new TcM350Channel(i);
			final EffectBank.ControlSet params = this.params.getSlot(i);

			// Preset
			final LinkingPropertyFactory pPreset = params.getControl("preset");
			// Each Option carries its own index twice, from 0 "Ambience" to 10 "Default"; an added
			// preset would have to enlarge this array of 11.
			final Option[] curveOptions = new Option[11];

			curveOptions[0] = new Option("Ambience", 0, 0);
			curveOptions[1] = new Option("Church", 1, 1);
			curveOptions[2] = new Option("Gated", 2, 2);
			curveOptions[3] = new Option("Hall", 3, 3);
			curveOptions[4] = new Option("Lo-Fi", 4, 4);
			curveOptions[5] = new Option("Mod", 5, 5);
			curveOptions[6] = new Option("Plate", 6, 6);
			curveOptions[7] = new Option("Room", 7, 7);
			curveOptions[8] = new Option("Spring", 8, 8);
			curveOptions[9] = new Option("Tile", 9, 9);
			curveOptions[10] = new Option("Default", 10, 10);

			final SteppedSlider SpPreset = new SteppedSlider("Preset", curveOptions);
			final PropertyFactory.IntValueBinding pPresetFinal = new PropertyFactory.IntValueBinding(pPreset, SpPreset);
			channel.bindValue("preset", pPresetFinal);

			// Predelay
			channel.bindValue("pDly",
				params.getControl("predelay").createFloat("Pre Delay", 0, 200, 1, false, " ms", 0, .5f, 0));

			// Decay
			final LinkingPropertyFactory pDecay = params.getControl("decay");
			// The curve receives the same preset binding that is stored under "preset", not a
			// separate copy of the selector.
			final TcM350Channel.PresetDecayLink Slink = new TcM350Channel.PresetDecayLink(pPresetFinal);

			final PropertyFactory.FloatValueBinding Spdecay = new PropertyFactory.FloatValueBinding(pDecay, Slink);
			// The decay binding is stored paired with pPresetFinal in a LinkedSource rather than
			// on its own, the same pattern VintageReverb uses to pair decay with size.
			channel.bindValue("decay", new LinkedSource<>(Spdecay, pPresetFinal));

			// Color filter (pTone)
			final LinkingPropertyFactory pTone = params.getControl("tone");
			channel.bindValue("contourFilter", pTone.createFloat("Color Filter", -50, 50, 1, false, "", 0, .5f, 0));

			// Mix
			channel.bindValue("mix", params.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0));

			channels.addContainerChild(channel, false);
		}

		addNamed(channels, PAGES);

	}

	@Override
	public String getName()
	{
		return "TC M350";
	}

	public TcM350Reverb(final EffectModule module)
	{
		super(module);
	}

	public static final class TcM350Channel extends ParamItem.IndexedItem
	{
		/**
		 * A DecayCurve that holds on to the preset binding it is given.
		 */
		public static final class PresetDecayLink extends DecayCurve
		{
			public final PropertyFactory.IntValueBinding preset;

			public PresetDecayLink(final PropertyFactory.IntValueBinding preset)
			{
				// The field is assigned before updateRange() runs, so that call, made while the
				// object is still under construction, already sees the preset binding.
				this.preset = preset;
				updateRange();
			}
		}

		public TcM350Channel(final int index)
		{
			super(index);
		}
	}
}
