/*
 * Builds two delay channels from control slots 0 and 1. Each binds on, input and output level,
 * feedback amount, filters and inversion, a dynamic-modulation threshold, delay time, a global-tap
 * toggle and mix. Input and output level both map through a CurveParam over the same table of
 * levels. Feedback filters pick from four fixed options through identity sliders, and delay time
 * maps through its own CurveParam. Every channel is added to a container that is registered under
 * PAGES after the loop.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.channellink.LinkingPropertyFactory;
import blob.dsp.CurveParam;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ParamKeys.CompressorKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;

public final class Tc2290Delay extends ModuleBase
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

		// The loop reads slots 0 and 1 only.
		for (int i = 0; i < 2; i++)
		{
			final DataModelNode channel = new Tc2290Channel(i);
			final EffectBank.ControlSet params = this.params.getSlot(i);

			channel.bindValue("on", params.getControl("on").createToggle(1, "On"));

			// Shared by the input and output level curves
			final float[] levelCurve = { -100, -63, -37, -31, -24.5f, -18.5f, -12.5f, -6, 0, 0 };
			// The control is named inLevel, but its binding goes under the typed
			// CompressorKeys.IN_GAIN key, while the output level further down goes under
			// ParamKeys.GAIN.
			final LinkingPropertyFactory P = params.getControl("inLevel");
			final CurveParam pInGain = new CurveParam(levelCurve, " dB", 0, "Input", 0);

			final PropertyFactory.FloatValueBinding pInGainFinal = new PropertyFactory.FloatValueBinding(P, pInGain);
			channel.bindTyped(CompressorKeys.IN_GAIN, pInGainFinal);

			// Feedback
			channel.bindValue("fbk",
				params.getControl("feedbackLevel").createFloat("Fbk lvl", 0, 99, 1, false, " %", 0, .5f, 0));
			final LinkingPropertyFactory hiCut = params.getControl("feedbackHicut");
			// Each filter Option carries its index twice, so "8 kHz" is option 2 with values 2 and
			// 2.
			final Option[] hiCutOptions = new Option[4];

			hiCutOptions[0] = new Option("2 kHz", 0, 0);
			hiCutOptions[1] = new Option("4 kHz", 1, 1);
			hiCutOptions[2] = new Option("8 kHz", 2, 2);
			hiCutOptions[3] = new Option("33 kHz", 3, 3);

			// Both feedback filters use SteppedSlider.IdentitySlider wrapped in a
			// FloatValueBinding, unlike the selectors in the other modules that use a
			// SteppedSlider in an IntValueBinding.
			final SteppedSlider.IdentitySlider pFbkHc = new SteppedSlider.IdentitySlider("Fbk HiCut", hiCutOptions);
			channel.bindValue("fbkHc", new PropertyFactory.FloatValueBinding(hiCut, pFbkHc));

			final LinkingPropertyFactory loCut = params.getControl("feedbackLocut");
			final Option[] loCutOptions = new Option[4];
			loCutOptions[0] = new Option("0 kHz", 0, 0);
			loCutOptions[1] = new Option("0.1 kHz", 1, 1);
			loCutOptions[2] = new Option("0.2 kHz", 2, 2);
			loCutOptions[3] = new Option("0.4 kHz", 3, 3);

			final SteppedSlider.IdentitySlider pFbkLc = new SteppedSlider.IdentitySlider("Fbk LoCut", loCutOptions);
			channel.bindValue("fbkLc", new PropertyFactory.FloatValueBinding(loCut, pFbkLc));

			// Fbk Inv
			channel.bindValue("fbkInv", params.getControl("feedbackInvert").createToggle(1, "Fbk Inv"));

			final LinkingPropertyFactory pDynModFbThr = params.getControl("dynModFbThresh");
			channel.bindValue("dynModFbThr", pDynModFbThr.createFloat("Dyn Mod Fb Thr", 1, 9, 1, false, "", 0, 0.5f, 0));

			final LinkingPropertyFactory delTime = params.getControl("delayTime");
			final float[] timeCurve = { 0, 237, 475, 712, 950, 2868, 5245, 7620, 9999, 9999 };
			final CurveParam pTime = new CurveParam(timeCurve, " ms", 0, "Time", .5f);
			// selectedIndex is set on the curve before the curve is wrapped in its binding; index
			// 3 of timeCurve holds 712.
			pTime.selectedIndex = 3;
			channel.bindValue("t", new PropertyFactory.FloatValueBinding(delTime, pTime));

			final Slot useGlobalTap = params.getControl("useGlobalTap").createToggle(1, "Global tap");
			// GAIN_TARGET_EXACT is written with its full package because the simple name ParamKeys
			// already refers to the dynamics2 class imported above. Only PAGES is imported,
			// statically, from the rack3 class.
			channel.bindTyped(blob.rack3.ParamKeys.GAIN_TARGET_EXACT, useGlobalTap);

			final LinkingPropertyFactory outGain = params.getControl("outLevel");
			final CurveParam pOutGain = new CurveParam(levelCurve, " dB", 0, "Output", 0);

			final PropertyFactory.FloatValueBinding pOutGfinal = new PropertyFactory.FloatValueBinding(outGain,
				pOutGain);
			channel.bindTyped(ParamKeys.GAIN, pOutGfinal);

			// Mix
			channel.bindValue("mix", params.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0));
			channels.addContainerChild(channel, false);
		}

		addNamed(channels, PAGES);
	}

	@Override
	public String getName()
	{
		return "TC 2290";
	}

	public Tc2290Delay(final EffectModule module)
	{
		super(module);
	}

	public static final class Tc2290Channel extends ParamItem.IndexedItem
	{
		public Tc2290Channel(final int index)
		{
			super(index);
		}
	}
}
