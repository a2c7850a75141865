/*
 * Rebinds a tab container's pages to a processor module's sources. run resizes the container's
 * items to the source count and binds each page to its source index. It then makes the container's
 * visibility follow its first page.
 */
package blob.layout;

import blob.dynamics2.SinkSection;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

import java.util.ArrayList;

public final class GateUpdateTask implements Runnable {
	public final int index;
	public final TabContainer owner;
	public final ProcessorModule descriptor;
	public final SinkSection[] gates;
	public final MixerBase session;

	public GateUpdateTask(TabContainer owner, SinkSection[] gates, ProcessorModule descriptor, MixerBase session, int index) {
		this.owner = owner;
		this.gates = gates;
		this.descriptor = descriptor;
		this.session = session;
		this.index = index;
	}

	@Override
	public final void run() {
		SinkSection[] sinks = this.gates;
		// An empty gates array still keeps one page. Otherwise the count is the first sink's
		// source count, so four sources give pages 0 to 3.
		int count = sinks.length != 0 ? sinks[0].sources.length : 1;

		TabContainer group = this.owner;
		group.items = group.dragHandler.hideExtra(count);

		for (int i = 0; i < count; i++) {
			TabContainer.TabPage t = (TabContainer.TabPage) group.items.get(i);
			t.bindSource(i, this.index, this.session, this.descriptor);
		}

		ArrayList info = group.items;
		// With no pages the container is hidden; otherwise it takes the first page's visibility.
		if (info.isEmpty()) {
			group.visible = false;
		} else {
			TabContainer.TabPage firstTab = (TabContainer.TabPage) group.items.get(0);
			group.visible = firstTab.visible;
		}
	}
}
