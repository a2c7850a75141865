/*
 * Builds four parameter channels for a dynamics effect and registers them as one container under
 * PAGES. Each channel is backed by the control slot with the same index. reset() creates each
 * channel, binds its controls by name, and adds it to the container. Only after the loop does it
 * hand the finished container to addNamed.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.channellink.LinkingPropertyFactory;
import blob.dynamics2.ParamKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.DataModelNode;
import blob.model.TypedContainer;

public final class Hd2aCompressor extends ModuleBase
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
			final DataModelNode channel = new Hd2aChannel(i);
			// Channel i and slot i share the same index, so the channel order inside the container
			// follows the slot order.
			final EffectBank.ControlSet params = this.params.getSlot(i);

			channel.bindTyped(ParamKeys.ON, params.getControl("active").createToggle(1, "On"));

			// Mode
			channel.bindValue("compMode", params.getControl("compMode").createToggle(1, "Limit"));

			// Gain
			final LinkingPropertyFactory pCompGain = params.getControl("gain");
			// Gain and peak reduction bind under plain string keys, while the on switch and mix
			// use typed ParamKeys entries.
			channel.bindValue("gain", pCompGain.createFloat("Gain", 0, 100, 1, false, "", 0, .5f, 0));

			// Peak reduction
			final LinkingPropertyFactory pPeakReduction = params.getControl("peakRed");
			channel.bindValue("pred", pPeakReduction.createFloat("Peak Reduction", 0, 100, 1, false, "", 0, .5f, 0));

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
		return "HD - 2A";
	}

	public Hd2aCompressor(final EffectModule module)
	{
		super(module);
	}

	public static final class Hd2aChannel extends ParamItem.IndexedItem
	{
		public Hd2aChannel(final int index)
		{
			super(index);
		}
	}
}
