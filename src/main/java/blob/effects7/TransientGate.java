/*
 * Builds two transient-gate channels from control slots 0 and 1. Threshold, accent and the
 * key-filter frequency come from createFloat. Range, attack, hold and release map through
 * CurveParams over fixed tables, and the key-filter width is a four-option stepped selector in an
 * integer binding. The key filter also has three toggles, for enable, listen and external source.
 * All filled channels are collected in one container that is registered under PAGES after the
 * loop.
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

public final class TransientGate extends ModuleBase
{
	@Override
	public EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}

	@Override
	public void reset()
	{
		final TypedContainer channels = new TypedContainer<>(ParamItem.class);

		for (int i = 0; i < 2; i++)
		{
			final DataModelNode channel = new TransientGateChannel(i);
			final EffectBank.ControlSet params = this.params.getSlot(i);

			// On
			channel.bindTyped(ParamKeys.ON, params.getControl("on").createToggle(1, "On"));

			// Threshold
			final LinkingPropertyFactory pThreshold = params.getControl("threshold");
			channel.bindTyped(CompressorKeys.THRESHOLD,
				pThreshold.createFloat("Threshold", -50, 25, .1f, false, " dB", 1, .5f, 0));

			// Range
			final LinkingPropertyFactory pRange = params.getControl("range");
			// Each curve table here repeats its last value, so range ends -10, 0, 0 and attack
			// ends 0.02, 0.02.
			final CurveParam pRcurve = new CurveParam(new float[] { -100, -30, -10, 0, 0 }, " dB", 1, "Range", .5f);
			final PropertyFactory.FloatValueBinding pRangeF = new PropertyFactory.FloatValueBinding(pRange, pRcurve);
			channel.bindTyped(CompressorKeys.RANGE, pRangeF);

			// transientAccent
			final LinkingPropertyFactory pAccent = params.getControl("transientAccent");
			channel.bindValue("transientAccent", pAccent.createFloat("Accent", -6, 6, .1f, false, " dB", 1, .5f, 0));

			// Attack
			final LinkingPropertyFactory pAttack = params.getControl("attack");
			// Attack is given in seconds, so 2e-05 is 20 microseconds and the table tops out at
			// 0.02 s, which is 20 ms.
			final CurveParam pAcurve = new CurveParam(new float[] { 2e-05f, 0.001f, 0.006f, 0.02f, 0.02f }, " s", 0,
				"Attack", .5f);
			final PropertyFactory.FloatValueBinding pAttackF = new PropertyFactory.FloatValueBinding(pAttack, pAcurve);
			channel.bindTyped(CompressorKeys.ATTACK, pAttackF);

			// Hold Time
			final LinkingPropertyFactory pHold = params.getControl("holdTime");
			// Hold and release use separate arrays with the same values, 0.002 to 2 s, so either
			// can be changed without touching the other.
			final CurveParam pHcurve = new CurveParam(new float[] { 0.002f, 0.1f, 0.6f, 2, 2 }, " s", 0, "Hold", .5f);
			final PropertyFactory.FloatValueBinding pHoldF = new PropertyFactory.FloatValueBinding(pHold, pHcurve);
			channel.bindTyped(CompressorKeys.HOLD, pHoldF);

			// Release
			final LinkingPropertyFactory pRelease = params.getControl("release");
			final CurveParam pRLcurve = new CurveParam(new float[] { 0.002f, 0.1f, 0.6f, 2, 2 }, " s", 0, "Release",
				.5f);
			final PropertyFactory.FloatValueBinding pReleaseF = new PropertyFactory.FloatValueBinding(pRelease,
				pRLcurve);
			channel.bindTyped(CompressorKeys.RELEASE, pReleaseF);

			// key filter
			channel.bindValue("keyFilterActive", params.getControl("keyFilterActive").createToggle(1, "SC"));
			channel.bindValue("keyListen", params.getControl("keyListen").createToggle(1, "Listen"));
			channel.bindValue("keyExternal", params.getControl("keyExternal").createToggle(1, "Ext SC"));
			// The frequency binding passes true and 400 where the plain controls pass false and 1,
			// the same pair VintageReverb uses for its frequency and decay controls.
			channel.bindValue("keyFilterFreq",
				params.getControl("keyFilterFreq").createFloat("SC Freq", 50, 15000, 400, true, " Hz", 0, .5f, 0));

			final LinkingPropertyFactory pKfw = params.getControl("keyFilterWidth");
			// Width options hold their index twice, from "2 Oct" at 0 down to "0.1 Oct" at 3.
			final Option[] curveOptions = new Option[4];
			curveOptions[0] = new Option("2 Oct", 0, 0);
			curveOptions[1] = new Option("1 Oct", 1, 1);
			curveOptions[2] = new Option("0.3 Oct", 2, 2);
			curveOptions[3] = new Option("0.1 Oct", 3, 3);

			final SteppedSlider SpKfw = new SteppedSlider("SC Width", curveOptions);
			final PropertyFactory.IntValueBinding pKfwi = new PropertyFactory.IntValueBinding(pKfw, SpKfw);
			channel.bindValue("keyFilterWidth", pKfwi);

			channels.addContainerChild(channel, false);
		}

		addNamed(channels, PAGES);
	}

	@Override
	public String getName()
	{
		return "Transient Gate";
	}

	public TransientGate(final EffectModule module)
	{
		super(module);
	}

	public static final class TransientGateChannel extends ParamItem.IndexedItem
	{
		public TransientGateChannel(final int index)
		{
			super(index);
		}
	}
}
