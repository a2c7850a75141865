/*
 * Keeps a send fader's enabled state in step with two boolean slots: the fader's own iPan-keyed
 * flag and the mono flag of the channel's busCfg container. The constructor registers this watcher
 * on both slots. The state is recomputed only when one of them changes.
 */
package blob.track2;

import blob.eq3.MonoSection;
import blob.mixer15.SendFader;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class BusEnableWatcher implements Callback {

	public final SendFader node;
	public final Slot<Boolean> enabledParam;
	public Slot<Boolean> busParam;

	@Override
	public void onValueChanged(Object oldValue, Object newValue) {
		Boolean enabled = (Boolean) oldValue;
		SendFader n = this.node;
		Slot<Boolean> p = this.enabledParam;
		// The fader is disabled when the enabled flag is false. Otherwise it is disabled when the
		// bus flag is true. In every other case it is enabled, including when there is no bus
		// flag.
		if (p != null && ! p.get()) {
			n.setEnabled(false);
		} else {
			p = this.busParam;
			if (p != null && p.get()) {
				n.setEnabled(false);
				return;
			}
			n.setEnabled(true);
			return;
		}

	}

	public BusEnableWatcher(SendFader node, ProcessorModule[] channels) {
		this.node = node;
		this.enabledParam = node.getTyped(TrackControlNode.panKey);
		// Without an enabled flag nothing is registered, and this watcher never changes the fader.
		// channels is indexed by the fader's index, which must be in range.
		if (this.enabledParam != null) {
			this.enabledParam.addListener(this);
			DataModelLeaf leaf = channels[node.index].root.findChildContainer("busCfg");
			if (leaf != null) {
				this.busParam = leaf.getTyped(MonoSection.monoParam);
				this.busParam.addListener(this);
			}
		}
	}
}
