package blob.mixers;

/*
 * Code of another version that the shrinker had merged into ModelComparator and that nothing
 * selects. Its creators pass kinds 0 to 4; the only creator of another kind (5) was
 * PresetActionHandler.comparatorFor, which no creator hands in as a ComparatorProvider (it stands in
 * PresetActionHandlerOtherVersions), so the default body below is never reached. library.Library
 * stands in no file. It stays out of the build (README).
 */

import blob.library.Library;
import blob.listing.Item;

final class ModelComparatorOtherVersions {
	// ModelComparator.compare(left, right), switch (this.kind):
	int compare(int kind, Object left, Object right) {
		switch (kind) {
			// Any other kind, negative included, sorts Items whose values are Library entries by
			// their content's sort index.
			default: {
				Item first = (Item) left;
				Item second = (Item) right;
				return Integer.compare(((Library.Entry) first.value).content.getSortIndex(), ((Library.Entry) second.value).content.getSortIndex());
			}
		}
	}
}
