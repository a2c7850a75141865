/*
 * Converts between a ProcessorModule and its channel index in the mixer. A null module maps to
 * index 0, and an index outside the mixer's channel array maps back to null.
 */
package blob.adapter;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class ItemAdapter extends ForwardingSource {

	public final MixerBase<?> items;
	public ItemAdapter(Slot<ProcessorModule> parent, MixerBase<?> mixer) {
		super(parent);
		this.items = mixer;
	}

	@Override
	public Object fromSource(Object value) {
		ProcessorModule item = (ProcessorModule) value;
		return item == null ? 0 : item.channelState.index;
	}

	@Override
	public Object toSource(Object value) {
		int index = (Integer) value;
		return index >= 0 && index < items.channels.length ? items.channels[index] : null;
	}
}
