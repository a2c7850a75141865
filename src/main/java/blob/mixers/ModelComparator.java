/*
 * Serves as one comparator for several element types, with kind choosing the comparison. Kinds 0
 * and 3 compare names or labels ignoring case, kinds 1 and 4 subtract integer keys, and kind 2
 * orders items by the updated time of their shared-item value, oldest first. Passing elements of
 * the wrong type for the kind throws ClassCastException.
 */
package blob.mixers;

import blob.listing.Item;
import blob.settings7.Token;
import blob.menu3.MenuEntry;
import blob.render2.RenderEntry;

import java.util.Comparator;

import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class ModelComparator implements Comparator {
	public final int kind;

	public ModelComparator(int kind) {
		this.kind = kind;
	}

	@Override
	public final int compare(Object left, Object right) {
		switch (this.kind) {
			case 0: {
				SeriesInfo leftItem = (SeriesInfo) left;
				SeriesInfo rightItem = (SeriesInfo) right;
				return leftItem.name.compareToIgnoreCase(rightItem.name);
			}
			case 1: {
				Token firstToken = (Token) left;
				Token secondToken = (Token) right;
				// A token with a lower index sorts first.
				return firstToken.index - secondToken.index;
			}
			case 2: {
				Item leftValue = (Item) left;
				Item rightValue = (Item) right;
				// Each item's value must be a SharedItemDto; the timestamps are compared as longs,
				// so an earlier update sorts first.
				return Long.compare(((SharedItemDto) leftValue.value).updated, ((SharedItemDto) rightValue.value).updated);
			}
			case 3: {
				MenuEntry leftEntry = (MenuEntry) left;
				MenuEntry rightEntry = (MenuEntry) right;
				return leftEntry.label.compareToIgnoreCase(rightEntry.label);
			}
			case 4: {
				RenderEntry leftOptions = (RenderEntry) left;
				RenderEntry rightOptions = (RenderEntry) right;
				return leftOptions.sortKey - rightOptions.sortKey;
			}
			// No creator passes another kind (the Library-entry default stands in
			// ModelComparatorOtherVersions); such elements count as equal.
			default:
				return 0;
		}
	}
}
