/*
 * Checks a full IPv4 address as text. It needs exactly four dot-separated parts, each a number
 * from 0 to 255 that starts with a digit. Typing is never restricted, so only the finished text is
 * judged.
 */
package blob.validate;

public final class IpAddressValidator implements Validator
{
	@Override
	public final boolean isValid(CharSequence chars) {
		// The -1 limit keeps empty trailing parts, so "1.2.3." gives four parts with an empty last
		// one; parsing that empty part fails.
		String[] parts = chars.toString().split("\\.", -1);

		if(parts.length != 4)
			return false;

		for(String part : parts) {
			int num;

			try {
				num = Integer.parseInt(part);
			}
			catch(NumberFormatException nx) {
				return false;
			}

			// parseInt accepts a leading '+' or '-', so the first-character digit check is what
			// rejects parts like "+1" or "-0".
			if(num > 255 || !Character.isDigit(part.charAt(0)))
				return false;
		}

		return true;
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
		return "IP address";
	}
}
