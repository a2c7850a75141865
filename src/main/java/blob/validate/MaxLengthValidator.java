/*
 * Limits text to maxLength characters; format truncates longer text to that length.
 */
package blob.validate;

import blob.util2.StringUtils;

public final class MaxLengthValidator implements Validator
{
	public final int maxLength;

	public MaxLengthValidator(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public final boolean isValid(CharSequence chars) {
		return chars.length() <= maxLength;
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		// Checks the text as it stands, before the new character is added. With maxLength 4,
		// "abcd" still accepts 'e', and the resulting "abcde" then fails isValid.
		return isValid(chars);
	}

	@Override
	public final String format(String text) {
		return StringUtils.truncate(maxLength, text);
	}

	@Override
	public final String describe() {
		return "Max length " + maxLength;
	}
}
