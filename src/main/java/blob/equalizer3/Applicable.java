/*
 * Single hook that acts on the implementer, given one untyped argument.
 */
package blob.equalizer3;

public interface Applicable
{
	void apply(Object object);
}
