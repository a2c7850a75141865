/*
 * Sets up four bus-compressor channels from control slots 0 to 3. Threshold, gain and mix are made
 * with createFloat on their controls. Ratio, attack, release and the sidechain high-pass filter
 * each pair their control with a PassthroughTableCurve built from a fixed table of values, and
 * wrap the two in a FloatValueBinding. After every channel is added to the container, the finished
 * container is registered under PAGES.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.channellink.LinkingPropertyFactory;
import blob.param.curve.PassthroughTableCurve;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ParamKeys.CompressorKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.DataModelNode;
import blob.model.TypedContainer;

public final class KtBusCompressor extends ModuleBase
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

		for (int i = 0; i < 4; i++)
		{
			final DataModelNode channel = new KtBusChannel(i);
			final EffectBank.ControlSet params = this.params.getSlot(i);

			// On
			channel.bindTyped(ParamKeys.ON, params.getControl("active").createToggle(1, "On"));

			// threshold
			final LinkingPropertyFactory pThreshold = params.getControl("threshold");
			channel.bindTyped(CompressorKeys.THRESHOLD,
				pThreshold.createFloat("Threshold", -20, 20, .01f, false, " dB", 2, 1, 0));

			// Ratio
			final LinkingPropertyFactory pRatio = params.getControl("ratio");
			// The ratio table has three entries, 2, 4 and 10, the shortest of the four tables
			// here; the attack, release and filter tables hold six values each.
			final PassthroughTableCurve pRcurve = new PassthroughTableCurve(new float[] { 2, 4, 10 }, "", 0,
				"Ratio", .5f);
			final PropertyFactory.FloatValueBinding pRatioF = new PropertyFactory.FloatValueBinding(pRatio, pRcurve);
			channel.bindTyped(CompressorKeys.RATIO, pRatioF);

			// Attack
			final LinkingPropertyFactory pAttack = params.getControl("attack");
			// Attack values run from 0.1 to 30 ms with the " ms" suffix. Attack and release bind
			// to typed compressor keys, while the high-pass filter binds to the string key
			// hpFilter.
			final PassthroughTableCurve pAcurve = new PassthroughTableCurve(
				new float[] { 0.1f, 0.3f, 1, 3, 10, 30 }, " ms", 1, "Attack", .5f);
			final PropertyFactory.FloatValueBinding pAttackF = new PropertyFactory.FloatValueBinding(pAttack, pAcurve);
			channel.bindTyped(CompressorKeys.ATTACK, pAttackF);

			// Release
			final LinkingPropertyFactory pRelease = params.getControl("release");
			final PassthroughTableCurve pRcurve2 = new PassthroughTableCurve(
				new float[] { 0.1f, 0.2f, 0.4f, 0.8f, 1.6f, 2 }, " s", 2, "Release", .5f);
			final PropertyFactory.FloatValueBinding pReleaseF = new PropertyFactory.FloatValueBinding(pRelease, pRcurve2);
			channel.bindTyped(CompressorKeys.RELEASE, pReleaseF);

			// Active Side Chain HP Filter
			final LinkingPropertyFactory pHPfilter = params.getControl("hpFilter");
			// Each curve gets its own literal table, so editing one list changes only that
			// control; this filter table runs from 0 up to 185 Hz.
			final PassthroughTableCurve pHpcurve = new PassthroughTableCurve(
				new float[] { 0, 30, 60, 105, 125, 185 }, " Hz", 0, "Sidechain HPF", .5f);
			final PropertyFactory.FloatValueBinding pHpFilterF = new PropertyFactory.FloatValueBinding(pHPfilter, pHpcurve);
			channel.bindValue("hpFilter", pHpFilterF);

			// Gain
			final LinkingPropertyFactory pGain = params.getControl("gain");
			channel.bindTyped(ParamKeys.GAIN, pGain.createFloat("Gain", 0, 18, .01f, false, " dB", 2, .5f, 0));

			// Mix
			channel.bindTyped(ParamKeys.MIX,
				params.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0));

			channels.addContainerChild(channel, false);
		}

		addNamed(channels, PAGES);
	}

	@Override
	public String getName()
	{
		return "KT Bus Compressor";
	}

	public KtBusCompressor(final EffectModule module)
	{
		super(module);
	}

	public static final class KtBusChannel extends ParamItem.IndexedItem
	{
		public KtBusChannel(final int index)
		{
			super(index);
		}
	}
}
