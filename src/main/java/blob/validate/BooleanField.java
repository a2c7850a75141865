package blob.validate;

import blob.handlers.ParamFactory;

/**
 * Character filter for names. Printable ASCII is always accepted; other printable characters only
 * when allowNonAscii is set, as names that go to the mixer must stay plain ASCII.
 */
public final class BooleanField implements Validator
{
	public final boolean allowNonAscii;

	public BooleanField(boolean allowNonAscii) {
		this.allowNonAscii = allowNonAscii;
	}

	@Override
	public final boolean isValid(CharSequence chars) {
		return ParamFactory.allMatch(chars, this);
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		if(character >= ' ' && character <= '~') {
			return true;
		}
		return allowNonAscii && !Character.isISOControl(character);
	}

	@Override
	public final String format(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++) {
			if(acceptsChar(sb, text.charAt(i))) {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	@Override
	public final String describe() {
		return allowNonAscii ? "No control characters" : "ASCII characters only";
	}
}
