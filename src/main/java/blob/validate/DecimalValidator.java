/*
 * Checks per character what may be typed into a decimal field. Digits are always accepted. Dots
 * and commas, the two configured symbols, and signs are each limited by counting what the text
 * already holds. isValid hands the whole text to ParamFactory.allMatch together with this
 * validator.
 */
package blob.validate;

import blob.handlers.ParamFactory;

public final class DecimalValidator implements Validator
{
	public final char[] symbols;  // Should have 2 entries

	public DecimalValidator(char[] symbols) {
		this.symbols = symbols;
	}

	@Override
	public final boolean isValid(CharSequence chars) {
		return ParamFactory.allMatch(chars, this);
	}

	@Override
	public final boolean acceptsChar(CharSequence chars, char character) {
		if(character >= '0' && character <= '9') {
			return true;
		}

		// Counts dots and commas, not digits.
		int digits = 0;
		int symbolCount = 0, plusOrMinusCount = 0, firstPlusOrMinus = -1;
		for(int i = 0; i < chars.length(); i++) {
			char ch = chars.charAt(i);

			// Dots and commas are counted before the symbol check, so a symbol equal to '.' or ','
			// is counted here and never as a symbol.
			if(ch == '.' || ch == ',') {
				digits++;
			}
			else if(ch == '-' || ch == '+') {
				if(firstPlusOrMinus == -1) firstPlusOrMinus = i;
				plusOrMinusCount++;
			}
			else {
				for(int j = 0; j < 2; j++) {
					if(symbols[j] == ch) {
						symbolCount++;
						break;
					}
				}
			}
		}

		for(int j = 0; j < 2; j++) {
			// Each symbol is accepted while the text holds fewer than two symbols. For example,
			// with one symbol already present a second is accepted, and with two present a third
			// is refused.
			if(symbols[j] == character) {
				return symbolCount < 2;
			}
		}

		if(character == '.' || character == ',') {
			// A dot or comma is accepted while fewer than two are present, so typing '.' into
			// "1.5" is accepted and into "1.5," is refused.
			return digits < 2;
		}

		if(character == '-' || character == '+') {
			// A sign is accepted only if the text already starts with a sign and holds fewer than
			// two signs. With no sign present, firstPlusOrMinus stays -1 and the sign is refused.
			return plusOrMinusCount < 2 && firstPlusOrMinus == 0;
		}

		return false;
	}

	@Override
	public final String format(String text) {
		return text;
	}

	@Override
	public final String describe() {
		return "Decimal number";
	}
}
