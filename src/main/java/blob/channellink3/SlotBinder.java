/*
 * A concrete Binding used for each numbered slot; it adds no behaviour of its own.
 */
package blob.channellink3;

import blob.mixer20.Bus;
import blob.mixsession.MixerBase;

public final class SlotBinder extends Binding
{
	public SlotBinder(int slot, MixerBase<?> model, Bus[] targets)
	{
		super(slot, model, targets);
	}
}
