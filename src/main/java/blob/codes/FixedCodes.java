/*
 * An Accessor whose fixed code is always 0x1000.
 */
package blob.codes;

import blob.params.Accessor;

public final class FixedCodes extends Accessor {

	@Override public final int getFixedCode() { return 0x1000; }
}
