/*
 * Requires at least 8 characters. Typing is not restricted, and format pads short text up to 8
 * with spaces.
 */
package blob.validate;

import blob.util2.StringUtils;

public final class MinLengthValidator implements Validator
{
	@Override
	public final boolean isValid(CharSequence chars) {
		// The cast throws ClassCastException for any CharSequence that is not a String.
		String s = (String) chars;

		return s.length() >= 8;
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		return true;
	}

	@Override
	public final String format(String text) {
		int dif = 8 - text.length();

		// For "abc", dif is 5, so the text is padded to 8; text of 8 or more characters is
		// returned as is.
		return dif > 0 ? StringUtils.pad(text, 8, ' ', true) : text;
	}

	@Override
	public final String describe() {
		return "Min length 8";
	}
}
