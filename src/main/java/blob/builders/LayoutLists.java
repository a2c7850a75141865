package blob.builders;

import blob.layout4.LayoutBox;
import blob.overlay.Overlay;

import java.util.ArrayList;

/**
 * First step of wrapping a finished row in a column: the row is measured and a fresh list is
 * handed back, to which MultiFactory.addAndCreateEntry then adds the row.
 */
public final class LayoutLists {

	private LayoutLists() {
	}

	public static ArrayList<Overlay> finishToNewList(LayoutBox layout) {
		layout.finish();
		return new ArrayList<>();
	}
}
