package blob.callbacks;

import java.util.Comparator;

public final class CueComparatorFactory implements blob.listing.ComparatorProvider<blob.listing.Item<blob.d5.Holder<blob.show.NoteItem>>> {

	public final SceneSafesScreen.SceneListView source;

	public CueComparatorFactory(SceneSafesScreen.SceneListView sceneListView){
		this.source = sceneListView;
	}

	@Override
	public final Comparator<blob.listing.Item<blob.d5.Holder<blob.show.NoteItem>>> comparatorFor(int colIndex, boolean direction) {
		// Column 0 is sorted numerically by CueComparator(0), and direction is not passed to it;
		// other columns use the table's column comparator with the given direction.
		if (colIndex == 0) {
			return new CueComparator(0);
		}
		blob.table.SelectableTable<blob.listing.Item<blob.d5.Holder<blob.show.NoteItem>>> table = source.sceneList;
		return table.comparatorFor(colIndex, direction);
	}

}
