/*
 * A control that turns incoming MIDI clock values into a delay time in milliseconds and writes it
 * into every enabled action of its first slot. The other overrides do nothing or return null.
 * createSlots must run before any clock value arrives, so that slot 0 exists.
 */
package blob.midi2;

import blob.actions.ActionDescriptor;
import blob.control3.Control;
import blob.a3.CoreUtils;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.binding7.Slot;

public final class MidiClockSource extends Control
{

	public final int divisor = 4;
	public int lastValue = 0;
	public final String uid;

	public MidiClockSource(AppComponents components, Device parent)
	{
		super(components, parent);
		this.uid = "midi-clock";
		this.type = -1;
		this.name = "MIDI Clock";
		this.setEventType(-1);
	}

	/**
	 * Values are handled only in onMuteChanged (the MIDI clock tempo). Set and model updates are ignored.
	 */
	@Override
	public final void setValue(int value)
	{
	}

	@Override
	public final void onValueChanged(Object model, int source, boolean flag)
	{
	}

	@Override
	public final void onMuteChanged(int apiValue)
	{
		// ignore changes smaller than the divisor
		if (Math.abs(apiValue - this.lastValue) < this.divisor)
			return;
		// For example, with lastValue at 100, a value of 102 is skipped, while 104 is stored and
		// applied.
		this.lastValue = apiValue;
		final float ms = CoreUtils.calculateDelayMs(apiValue, this.divisor);
		for (var action : this.actionSlots.get(0).actions)
		{
			if (!action.isEnabled())
				continue;
			var editor = action.getEditor();
			if (editor == null)
				continue;
			editor.toDisplayUnit(action.getFloatValue());
			// The milliseconds pass through each action's editor, so the value lands in that
			// action's own units, with this control as the source.
			action.setValue(editor.parseDisplayValue(ms), this);
		}
	}

	@Override
	public final String getUid()
	{
		return this.uid;
	}

	@Override
	public final void createSlots()
	{
		final var mainDescriptor = new ActionDescriptor("main", "Time", 5,
														new int[] { 2 }, new int [] { 2 }, false);
		this.actionSlots.add(mainDescriptor);
	}

	@Override
	public final Slot<?> createModel()
	{
		return null;
	}

	@Override
	public final void refresh()
	{
	}

	@Override
	public final void saveExtra(DevsonObject configCache)
	{
	}
}
