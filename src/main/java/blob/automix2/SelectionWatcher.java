/*
 * Reports through the callback the input channel that the module's selected tap resolves to. It
 * reports null when the section has no taps or the resolved item is not an InputChannel. The
 * constructor subscribes to the source-select slot and then runs the handler once, so the callback
 * receives an initial value straight away.
 */
package blob.automix2;

import blob.dynamics2.ChannelSection;
import blob.inputs.InputChannel;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.processoreditors.ActionCallback;
import blob.binding7.Callback;

public final class SelectionWatcher implements Callback<Integer> {

	public final ChannelSection section;
	public final MixerBase<?> mixer;
	public final ActionCallback callback;

	public SelectionWatcher(ProcessorModule module, MixerBase<?> mixer, ActionCallback callback) {
		this.section = module.settings;
		this.mixer = mixer;
		this.callback = callback;

		// With no taps there is nothing to index, so the watcher reports null once and never
		// subscribes.
		if (section.taps.length == 0) {
			callback.accept(null);
			return;
		}
		section.getSourceSelect().addListener(this);
		
		// The arguments are ignored by the handler, which rereads the current selection from the
		// slot.
		onSelectionChanged(section.getSourceSelect().get(), null);
	}
	
	public final void onSelectionChanged(Integer oldId, Object control) { onValueChanged(oldId, control); }
	@Override
	public final void onValueChanged(Integer oldId, Object control) {
		
		ChannelSection section = this.section;
		int index = section.getSourceSelect().get();

		// Only the first source of the selected tap is used; its range supplies the lookup
		// coordinates.
		var vector = section.taps[index].sources[0].range();
		// The range's second value goes first and its first value second in the lookup within
		// group 0 of a newly created bridge.
		var bus = mixer.createBridge().groupsAt(0).findAtInGroup(vector.second, vector.first);
		
		var source = bus.item;
		if (!(source instanceof InputChannel)) {
			callback.accept(null);
			return;
		}
		
		callback.accept((InputChannel) source);
	}
}
