/*
 * Confirmation handler that ignores the value it receives and tells the screen's SnapshotManager
 * to select the slot index fixed at construction.
 */
package blob.snapshots;

import blob.listeners.IntListener;

public final class RecallListener implements IntListener {
	public final SnapshotScreen screen;
	public final int index;

	public RecallListener(SnapshotScreen screen, int index) {
		this.screen = screen;
		this.index = index;
	}
	
	@Override
	public final void onIntChanged(int n) {
		screen.model.selectIndex(index);
	}
}
