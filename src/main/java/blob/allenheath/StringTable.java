/*
 * Describes code 4800 plus the index, so index 5 uses 4805.
 */
package blob.allenheath;

import blob.codes.LabelStrings;

public final class StringTable extends LabelStrings {

	@Override
	public final String getLabel(int index) {
		return describe(4800 + index);
	}
}
