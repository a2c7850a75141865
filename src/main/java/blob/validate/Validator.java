/*
 * Contract for validating, filtering, formatting and describing text-field input.
 */
package blob.validate;

public interface Validator
{
	boolean isValid(CharSequence text);

	boolean acceptsChar(CharSequence currentInput, char character);

	String format(String text);

	String describe();
}
