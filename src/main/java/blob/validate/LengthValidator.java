/*
 * Accepts text whose length equals one of the listed lengths. If the list is empty, no text is
 * valid. Typing is not restricted, and format truncates to the first listed length.
 */
package blob.validate;

import blob.util2.StringUtils;

import java.util.ArrayList;

public final class LengthValidator implements Validator
{
	public final int[] lengths;

	public LengthValidator(int... lengths) {
		this.lengths = lengths;
	}

	@Override
	public final boolean isValid(CharSequence chars) {
		// The cast throws ClassCastException for any CharSequence that is not a String.
		String s = (String) chars;

		for(int l : lengths) {
			if(s.length() == l) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		return true;
	}

	@Override
	public final String format(String text) {
		// Uses only the first length, so an empty list throws here; with lengths 8 and 16, text is
		// cut at 8.
		return StringUtils.truncate(lengths[0], text);
	}

	@Override
	public final String describe() {
		ArrayList<String> labels = new ArrayList<>(lengths.length);

		for(int l : this.lengths) {
			labels.add(String.valueOf(l));
		}

		// With lengths {8, 16} the message joins them with " or ".
		return "Length must be ".concat(StringUtils.join(" or ", labels));
	}
}
