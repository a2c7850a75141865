/*
 * Turns each name split from a CueList's cue string into a SimpleMenuItem. A new item takes the
 * current cue count as its number; for example, with three cues it gets 3. An existing item is
 * only renamed.
 */
package blob.cue2;

import blob.binding4.SplitListBinding;
import blob.menu2.SimpleMenuItem;

public final class CueEntryFactory implements SplitListBinding.ItemConverter {
	public final CueList owner;

	public CueEntryFactory(CueList owner) {
		this.owner = owner;
	}

	@Override
	public Object createItem(String name) {
		SimpleMenuItem item = new SimpleMenuItem(this.owner.cues.size());
		item.nameValue.set(name, null);
		return item;
	}

	@Override
	public Object updateItem(Object existing, String name) {
		SimpleMenuItem item = (SimpleMenuItem)existing;
		item.nameValue.set(name, null);
		return item;
	}
}
