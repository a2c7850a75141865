/*
 * Maps four control slots onto channels that each carry two parallel sets of dynamics controls,
 * one prefixed l and one prefixed r, plus one Lat/Vert toggle. reset() builds every channel from
 * the slot with its index and adds it to a container. It registers the container under PAGES once
 * all four channels are filled. Only the on switch uses a typed key; every other control is bound
 * by a string key.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.DataModelNode;
import blob.model.TypedContainer;

public final class Hd670Dynamics extends ModuleBase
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
			final DataModelNode channel = new Hd670Channel(i);
			// Several binding keys differ from the control names they read: lthr and rthr read
			// lthreshold and rthreshold, lt and rt read ltime and rtime, and lms reads lmsMode. A
			// rename therefore has to change the key and the control name separately.
			final EffectBank.ControlSet params = this.params.getSlot(i);

			// On
			channel.bindTyped(ParamKeys.ON, params.getControl("lactive").createToggle(1, "On"));

			// Mix
			channel.bindValue("lmix", params.getControl("lmix").createFloat("Mix", 0, 100, 1, false, " %", 0, .5f, 0));

			// Input gain
			channel.bindValue("linGain",
				params.getControl("linGain").createFloat("L Input Gain", -20, 0, .1f, false, " dB", 1, 0, 0));

			// Balance
			channel.bindValue("lbalance",
				params.getControl("lbalance").createFloat("L Balance", -1, 1, 1, false, "", 0, .5f, 0));

			// DC Bias
			channel.bindValue("ldcBias",
				params.getControl("ldcBias").createFloat("L DC Bias", 0, 1, 1, false, "", 0, .5f, 0));

			// Threshold
			channel.bindValue("lthr",
				params.getControl("lthreshold").createFloat("L Threshold", 0, 10, .1f, false, " dB", 1, .5f, 0));

			// Time
			channel.bindValue("lt", params.getControl("ltime").createFloat("L Time", 1, 6, 1, false, "", 0, .5f, 0));

			// Output gain
			channel.bindValue("loutGain",
				params.getControl("loutGain").createFloat("L Output", -18, 6, .1f, false, " dB", 1, .75f, 0));

			// Input gain
			channel.bindValue("rinGain",
				params.getControl("rinGain").createFloat("R Input Gain", -20, 0, .1f, false, " dB", 1, 0, 0));

			// Balance
			channel.bindValue("rbalance",
				params.getControl("rbalance").createFloat("R Balance", -1, 1, 1, false, "", 0, .5f, 0));

			// DC Bias
			channel.bindValue("rdcBias",
				params.getControl("rdcBias").createFloat("R DC Bias", 0, 1, 1, false, "", 0, .5f, 0));

			// Threshold
			channel.bindValue("rthr",
				params.getControl("rthreshold").createFloat("R Threshold", 0, 10, .1f, false, " dB", 1, .5f, 0));

			// Time
			channel.bindValue("rt", params.getControl("rtime").createFloat("r Time", 1, 6, 1, false, "", 0, .5f, 0));

			// Output gain
			channel.bindValue("routGain",
				params.getControl("routGain").createFloat("R Output", -18, 6, .1f, false, " dB", 1, .75f, 0));

			// Lat / Vert

			channel.bindValue("lms", params.getControl("lmsMode").createToggle(1, "Lat/Vert"));

			// Each channel goes into the container only after all of its bindings are in place.
			channels.addContainerChild(channel, false);
		}

		// addNamed runs once, after all four channels have been added.
		addNamed(channels, PAGES);
	}

	@Override
	public String getName()
	{
		return "HD 670";
	}

	public Hd670Dynamics(final EffectModule module)
	{
		super(module);
	}

	public static final class Hd670Channel extends ParamItem.IndexedItem
	{
		public Hd670Channel(final int index)
		{
			super(index);
		}
	}
}
