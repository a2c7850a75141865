/*
 * Serializer that, at the top level of a document, favours a chosen set of keys. Parsing tracks
 * nesting in depth and counts the selected keys seen at depth 1, so shouldParseKey can refuse the
 * remaining top-level keys once all selected ones are found. Writing sorts top-level keys so that
 * selected ones are written first.
 */
package blob.filter;

import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.console5.ControlHelpers;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FilteredSerializer extends ControlHelpers {
	public final HashSet selected = new HashSet();
	public int matchCount = 0;
	public int depth = 0;

	// On the top level, stops parsing once every selected key has been read
	@Override
	public final boolean shouldParseKey(String key) {
		if (this.depth != 1) {
			return true;
		}
		HashSet selected = this.selected;
		if (selected.contains(key)) {
			this.matchCount++;
			return true;
		}
		// Example: with two selected keys, once both have been read every other top-level key
		// returns false; before that, unselected keys still parse.
		return this.matchCount != selected.size();
	}

	@Override
	public final DevsonObject parseGroup(Reader reader, Devson devson, boolean migrationMode) {
		// The counter resets only when the outermost group starts.
		if (this.depth == 0) {
			this.matchCount = 0;
		}
		this.depth++;
		DevsonObject group = super.parseGroup(reader, devson, migrationMode);
		this.depth--;
		return group;
	}

	@Override
	public final Iterable<String> asIterable(Set<String> keys) {
		if (this.depth != 1) {
			return keys;
		}
		ArrayList<String> sorted = new ArrayList<String>(keys);
		Collections.sort(sorted, new SelectedFirstComparator(this));
		return sorted;
	}

	@Override
	public final void writeGroup(DevsonObject group, Writer writer, Devson devson) throws IOException {
		this.depth++;
		super.writeGroup(group, writer, devson);
		this.depth--;
	}
}
