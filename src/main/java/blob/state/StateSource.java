/*
 * Supplies a preamp control built from a module's settings state: its trim plus the phantom
 * parameter. It returns DEFAULT when there is no settings state or the gate slot is non-zero. The
 * gate is the second slot of the first tap's first source and stays null without taps; in that
 * case nothing is subscribed and only config decides the result.
 */
package blob.state;

import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.values.ValueHolder;

public final class StateSource extends ValueHolder
{

	public final PreFilterSection config;

	public Slot<Integer> gate;

	@Override
	public final void onActivated()
	{
		if (gate != null)
		{
			gate.addListener(this);
		}
	}

	@Override
	public final void reset()
	{
		value = null;

		if (gate != null)
		{
			gate.removeListener(this);
		}
	}

	public StateSource(ProcessorModule owner)
	{
		super(null);
		config = owner.settingsState;
		SinkSection[] sinks = owner.settings.taps;
		if (sinks.length > 0)
		{
			gate = sinks[0].sources[0].secondSlot();
		}
	}

	@Override
	public final PreampControl computeValue()
	{
		if (config == null)
		{
			return PreampControl.DEFAULT;
		}

		// a non-zero gate value disables the control
		if (gate != null)
		{
			int value = gate.get();
			if (value != 0)
			{
				return PreampControl.DEFAULT;
			}
		}

		Slot phantom = config.getTyped(ParamKeys.PHANTOM);
		return new PreampControl(config.trim, phantom);
	}

}
