/*
 * Checks whether text could still grow into a dotted IPv4 address. It allows up to three digits
 * per part with a value of at most 255, and a dot only after at least one digit. Empty text,
 * leading zeros and a trailing dot all pass. acceptsChar judges only the current text and ignores
 * the new character.
 */
package blob.validate;

public final class IpAddressPartialValidator implements Validator
{
	@Override
	public final boolean isValid(CharSequence chars) {
		int dots = 0;
		int state = 0, part = 0;

		for(int i = 0; i < chars.length(); i++) {
			char ch = chars.charAt(i);

			// The state holds how many digits the current part has, from 0 to 2, and the shared
			// state++ below advances it after each digit. For example, "25" followed by '6' makes
			// the part 256 and fails.
			if(state == 0 || state == 1 || state == 2) {
				// A dot is only accepted after at least one digit
				if(ch == '.' && state != 0) {
					dots++;
					state = 0;
					continue;
				}
				else if(ch >= '0' && ch <= '9') {
					if(state == 0) {
						part = ch - '0';
					}
					else {
						part = 10 * part + (ch - '0');
					}

					if(part > 255) {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else if(state == 3) {
				// After three digits only a dot may follow, so "1234" fails on the '4'.
				if(ch != '.') {
					return false;
				}

				dots++;
				state = 0;
				continue;
			}

			state++;
		}

		// Four parts need exactly three dots, so a fourth dot fails, as in "1.2.3.4.".
		return dots <= 3;
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		return isValid(chars);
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
