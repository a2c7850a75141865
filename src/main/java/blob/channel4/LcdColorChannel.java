package blob.channel4;

import blob.actions.ActionDescriptor;
import blob.channel.ParamFactory;
import blob.control3.Control;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param3.AbstractParameter;

/**
 * Feeds one slot of a SlotBank with the color taken from the parameter bound to its first action
 * slot.
 */
public final class LcdColorChannel extends Control implements Callback
{
	public final int channelIndex;
	public final String label;

	public Slot<MixerColor> loader;
	public final SlotBank bank;

	/**
	 * index addresses bank.slots directly and must lie in 0 to 7.
	 */
	public LcdColorChannel(AppComponents appComponents, Device device, int index, String label, SlotBank lcd)
	{
		super(appComponents, device);

		channelIndex = index;
		this.label = label;
		bank = lcd;

		type = -1;
		name = ParamFactory.appendSum(index, 1, new StringBuilder("LCD Color-"));
	}

	@Override
	public final void createSlots()
	{
		actionSlots.add(new ActionDescriptor("main", "Color", 100, new int[] {2,4}, new int[] {2}, false));
	}

	@Override
	public final String getUid()
	{
		return label;
	}

	@Override
	public final void saveExtra(DevsonObject root)
	{
		
	}

	@Override
	public final void setValue(int value)
	{
		
	}

	@Override
	public final Slot<?> createModel()
	{
		return null;
	}

	@Override
	public final boolean matches(int source, int action, int i)
	{
		return false;
	}

	/**
	 * Unregisters from the previous color source before registering the new one, so callbacks come
	 * from at most one source.
	 */
	@Override
	public final void onValueChanged(Object value, int valueIndex, boolean result)
	{
		if(loader != null)
		{
			loader.removeListener(this);
			loader = null;
		}

		// Slot 0 is the single descriptor added in createSlots.
		AbstractParameter param = actionSlots.get(0).actions.firstActive();

		if(param != null)
		{
			loader = param.getWaveform();
			loader.addListener(this);
		}
		
		refresh();
	}

	@Override
	public final void onValueChanged(Object a, Object b)
	{
		MixerColor x = (MixerColor) a;
		refresh();
	}

	@Override
	public final void refresh()
	{
		if(loader != null)
		{
			MixerColor n = loader.get();

			// Compares references: the bank is marked pending only when a different color object
			// is stored.
			if(bank.slots[channelIndex] != n)
			{
				bank.slots[channelIndex] = n;
				bank.pending = true;
			}
		}
	}

	/**
	 * Unregisters so the color source stops calling back into a deactivated control.
	 */
	@Override
	public final void deactivate()
	{
		super.deactivate();

		if(loader != null)
		{
			loader.removeListener(this);
		}
	}
}
