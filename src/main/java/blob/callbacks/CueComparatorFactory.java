package blob.callbacks;

import java.util.Comparator;

public final class CueComparatorFactory implements blob.ay.h<blob.ay.i<blob.d5.c<blob.qk.b>>> {

	public final ScenesPanel.SceneListView source;

	public CueComparatorFactory(ScenesPanel.SceneListView sceneListView){
		this.source = sceneListView;
	}

	@Override
	public final Comparator<blob.ay.i<blob.d5.c<blob.qk.b>>> Z(int colIndex, boolean direction) {
		// Column 0 is sorted numerically by CueComparator(0), and direction is not passed to it;
		// other columns use blob.zx.e with the given direction.
		if (colIndex == 0) {
			return new CueComparator(0);
		}
		blob.zx.b<blob.ay.i<blob.d5.c<blob.qk.b>>> table = source.q;
		return new blob.zx.e(table, colIndex, direction);
	}

}
