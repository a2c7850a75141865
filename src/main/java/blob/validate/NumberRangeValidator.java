/*
 * Accepts text that parses as an int within the inclusive range from min to max. Only digits may
 * be typed.
 */
package blob.validate;

public final class NumberRangeValidator implements Validator
{
	public final int min, max;

	public NumberRangeValidator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public final boolean isValid(CharSequence chars) {
		try {
			String s = ((String) chars).toString();

			// Empty or out-of-int-range text throws NumberFormatException and yields false. For
			// min 1 and max 16, "16" passes and "17" fails.
			int n = Integer.parseInt(s);
			if(n >= min && n <= max) {
				return true;
			}
		}
		catch(NumberFormatException nx) { /* IGNORE */ }

		return false;
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		// A sign cannot be typed, yet parseInt would accept "-3" if such text arrived by other
		// means.
		return character >= '0' && character <= '9';
	}

	@Override
	public final String format(String text) {
		return text;
	}

	@Override
	public final String describe() {
		return "Number " + min + "-" + max;
	}
}
