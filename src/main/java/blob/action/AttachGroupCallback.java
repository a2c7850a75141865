/*
 * Callback that ignores its Void result and passes each control in the source device's host item
 * list, in order, to helper.onItemAdded; the list is read when the callback runs.
 */
package blob.action;

import blob.control3.Control;
import blob.device5.Device;
import blob.util2.Action;

import java.util.ArrayList;

public final class AttachGroupCallback implements Action.Consumer2
{
	public final MidiDeviceSelector helper;
	public final Device source;

	public AttachGroupCallback(MidiDeviceSelector helper, Device source) {
		this.helper = helper;
		this.source = source;
	}

	public final void accept(Object result) {
		Void value = (Void)result;
		ArrayList items = this.source.host.items;
		int itemCount = items.size();

		for(int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
			Object item = items.get(itemIndex);
			Control control = (Control)item;
			this.helper.onItemAdded(control);
		}
	}
}
