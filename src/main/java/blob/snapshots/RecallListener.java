package blob.snapshots;

import blob.listeners.IntListener;

public final class RecallListener implements IntListener {
	public final SnapshotScreen screen;
	public final int index;

	public RecallListener(SnapshotScreen SnapshotScreen, int n) {
		this.screen = SnapshotScreen;
		this.index = n;
	}
	
	@Override
	public final void onIntChanged(int n) {
		int n2 = index;
		screen.model.selectIndex(n2);
	}
}
