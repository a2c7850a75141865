package blob.validate;

/**
 * Checks text for emptiness: unless empty text is allowed, at least one character is required.
 */
public final class EmptyValidator implements Validator
{
	public final boolean allowEmpty;

	public EmptyValidator(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	@Override
	public final boolean isValid(CharSequence chars) {
		return allowEmpty || (chars != null && chars.length() > 0);
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		return true;
	}

	@Override
	public final String format(String text) {
		return text;
	}

	@Override
	public final String describe() {
		return allowEmpty ? "" : "Must not be empty";
	}
}
