/*
 * Accepts text made of digits and '-', where '-' may appear only first and never alone; isValid
 * also calls ParamFactory.allMatch with this validator.
 */
package blob.validate;

import blob.handlers.ParamFactory;

public final class SignedIntValidator implements Validator
{
	@Override
	public final boolean isValid(CharSequence chars) {
		return ParamFactory.allMatch(chars, this) && hasWellPlacedSign(chars);
	}

	/**
	 * Rejects a '-' at any index after 0, so "1-2" fails. A lone "-" also fails, "-12" passes, and
	 * empty text passes here.
	 */
	private static boolean hasWellPlacedSign(CharSequence chars) {
		for (int i = 1; i < chars.length(); i++) {
			if (chars.charAt(i) == '-') {
				return false;
			}
		}
		return !(chars.length() == 1 && chars.charAt(0) == '-');
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		return (character >= '0' && character <= '9') || character == '-';
	}

	@Override
	public final String format(String text) {
		return text;
	}

	@Override
	public final String describe() {
		return "Signed int";
	}
}
